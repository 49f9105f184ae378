/*
 * Realm transaction body, driven by a GetNewEmptyChatsSubscribe owner, that fetches new empty
 * chats for the current profile, passing the owner's supportChats and the helper's gson, then
 * fills in each name and avatar and emits the list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

class DbHelperNewEmptyChatsTransaction internal constructor(private val owner: GetNewEmptyChatsSubscribe, private val subscriber: SingleEmitter<List<ChatUI>>) : Realm.Transaction
{

    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        // Throws when no profile id is set, before any query runs.
        val profileId = owner.dbHelper.globalSetting.profileId!!
        val chats = DbTransactions.getNewEmptyChats(realm, profileId, owner.dbHelper.gson, owner.supportChats)
        for (chat in chats)
        {
            chat.name = owner.dbHelper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.dbHelper.chatUtils.prepareChatAvatar(chat)
        }
        subscriber.onSuccess(chats)
    }
}
