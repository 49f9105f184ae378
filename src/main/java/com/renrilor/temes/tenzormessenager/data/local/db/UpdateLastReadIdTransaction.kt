/*
 * Updates the last-read id inside the background Realm transaction and emits the chat, with its
 * name and avatar filled in, to the Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class UpdateLastReadIdTransaction(private val owner: UpdateLastReadIdOnSubscribe<*>,
                                  private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // onSuccess returns Unit, so the elvis branch runs only when updateLastReadId returns
        // null. Unlike the Maybe variants, a missing chat becomes an error.
        DbTransactions.updateLastReadId(realm, owner.chatId, owner.localId, owner.helper.globalSetting.profileId!!)?.let {
            it.name = owner.helper.chatUtils.prepareChatName(it)
            it.avatarUrl = owner.helper.chatUtils.prepareChatAvatar(it)
            subscriber.onSuccess(it)
        } ?: subscriber.onError(NullPointerException("Chat ${owner.chatId}  is not exist "))
    }
}
