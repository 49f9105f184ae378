/*
 * Applies the car status in the background Realm transaction, adds a display name and avatar to
 * the returned chat, and signals the Maybe.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class UpdateCarStatusTransaction(private val owner: UpdateCarStatusOnSubscribe<*>,
                                 private val subscriber: MaybeEmitter<ChatUI>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val chat: ChatUI? = DbTransactions.updateCarStatus(realm,
                owner.carStatus,
                owner.helper.globalSetting.profileId!!,
                owner.helper.gson)
        chat?.let {
            it.name = owner.helper.chatUtils.prepareChatName(it)
            it.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(it)
            subscriber.onSuccess(it)
        }
        // The emitter ignores this call after onSuccess, so only a null chat produces an empty
        // Maybe.
        subscriber.onComplete()
    }

}
