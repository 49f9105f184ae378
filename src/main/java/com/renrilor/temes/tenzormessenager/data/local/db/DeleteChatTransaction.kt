/*
 * Deletes the chat inside the Realm transaction and emits whatever DbTransactions.deleteChat
 * returns to the Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class DeleteChatTransaction(private val outer: DeleteChatSubscriber, private val subscriber: SingleEmitter<ChatUI>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // A null result fails the Single with a NullPointerException whose message names the chat
        // id.
        DbTransactions.deleteChat(realm, outer.chatId)?.let {
            subscriber.onSuccess(it)
        } ?: subscriber.onError(NullPointerException("Chat ${outer.chatId} is not exist"))
    }
}
