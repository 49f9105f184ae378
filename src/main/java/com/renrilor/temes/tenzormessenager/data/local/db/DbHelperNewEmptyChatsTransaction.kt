package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

/**
 * Loads the current profile's new empty chats and emits them as one list.
 */
class DbHelperNewEmptyChatsTransaction internal constructor(private val owner: DbHelperNewEmptyChatsOnSubscribe, private val subscriber: SingleEmitter<List<ChatUI>>) : Realm.Transaction
{

    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        // A null profileId throws; the Single fails through the OnError callback.
        val profileId = owner.helper.globalSetting.profileId!!
        val chats = DbTransactions.getNewEmptyChats(realm, profileId, owner.helper.gson, owner.supportChats)
        for (chat in chats)
        {
            chat.name = owner.helper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(chat)
        }
        // The list is emitted once, after every chat has its name and avatar prepared.
        subscriber.onSuccess(chats)
    }
}
