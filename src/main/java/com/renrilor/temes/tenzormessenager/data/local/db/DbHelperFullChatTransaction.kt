/*
 * Realm transaction body that looks up one chat by id for the current profile, fills in its name
 * and avatar, and emits it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.MaybeEmitter
import io.realm.Realm

class DbHelperFullChatTransaction internal constructor(private val owner: DbHelperFullChatOnSubscribe, private val subscriber: MaybeEmitter<ChatUI>) : Realm.Transaction
{

    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        val id = owner.id
        val profileId = owner.helper.globalSetting.profileId
        val chat = DbTransactions.getFullChat(realm, id, profileId!!)
        if (chat != null)
        {
            chat.name = owner.helper.chatUtils.prepareChatName(chat)
            chat.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(chat)
            subscriber.onSuccess(chat)
        }
        // Called even after onSuccess; a Maybe takes only one terminal signal, so this completion
        // matters only when no chat was found.
        subscriber.onComplete()
    }
}
