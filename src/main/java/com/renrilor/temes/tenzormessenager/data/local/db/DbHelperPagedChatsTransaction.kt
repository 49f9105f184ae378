/*
 * Realm transaction body that queries a page of chats for the current profile using the owner's
 * limit, updateAt date and supported types, fills in each name and avatar, and emits the page.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

class DbHelperPagedChatsTransaction internal constructor(private val owner: DbHelperPagedChatsOnSubscribe, private val subscriber: SingleEmitter<List<ChatUI>>) : Realm.Transaction
{
    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        val profileId = owner.helper.globalSetting.profileId
        // supportChats may be null and is passed to the query as it is.
        val chats = DbTransactions.getFullChats(realm, profileId!!, owner.helper.gson, owner.limit, owner.updateAt, owner.supportChats)
        for (chat in chats)
        {
            chat.name = owner.helper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(chat)
        }
        subscriber.onSuccess(chats)
    }
}
