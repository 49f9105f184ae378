/*
 * Realm transaction body that loads the current profile's active chats, fills in a display name
 * and avatar for each, and streams them one by one to the Flowable emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.FlowableEmitter
import io.realm.Realm

class DbHelperFullActiveChatsTransaction internal constructor(private val owner: DbHelperFullActiveChatsOnSubscribe, private val subscriber: FlowableEmitter<ChatUI>) : Realm.Transaction
{

    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        // Throws when no profile id is set, so the transaction fails before any query and the
        // error handler is called.
        val profileId = owner.helper.globalSetting.profileId!!
        val chats = DbTransactions.getFullActiveChats(realm, profileId)
        for (chat in chats)
        {
            chat.name = owner.helper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(chat)
            subscriber.onNext(chat)
        }
        subscriber.onComplete()
    }
}
