/*
 * Stores the chat model inside the background Realm transaction and emits the returned chat with
 * its name and avatar filled in, or completes empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class UpdateChatModelTransaction(private val owner: UpdateChatModelOnSubscribe<*>,
                                 private val subscriber: MaybeEmitter<ChatUI>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // A null profileId throws here. Realm then cancels the transaction and sends the error to
        // UpdateChatModelOnError.
        val chat: ChatUI? = DbTransactions.updateChatModel(realm, owner.chatModel, owner.helper.globalSetting.profileId!!, owner.helper.gson)
        chat?.let {
            it.name = owner.helper.chatUtils.prepareChatName(it)
            it.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(it)
            subscriber.onSuccess(it)
        }
        subscriber.onComplete()
    }

}
