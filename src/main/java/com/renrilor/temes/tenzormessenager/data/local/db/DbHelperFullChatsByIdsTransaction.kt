/*
 * Realm transaction body that fetches the chats for the given ids under the current profile, fills
 * in each name and avatar, then emits the whole list once.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

class DbHelperFullChatsByIdsTransaction internal constructor(private val owner: DbHelperFullChatsByIdsOnSubscribe, private val subscriber: SingleEmitter<List<ChatUI>>) : Realm.Transaction
{
    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        val ids = owner.chatIds
        val profileId = owner.helper.globalSetting.profileId
        // A missing profile id throws here and reaches the error handler as a failure.
        val chats = DbTransactions.getFullChats(realm, ids, profileId!!)
        for (chat in chats)
        {
            chat.name = owner.helper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(chat)
        }
        subscriber.onSuccess(chats)
    }
}
