/*
 * Clears a message's error state by the parent's messageId and emits the outcome from inside the
 * transaction. When the message is missing, the Single still succeeds, carrying a text note
 * instead of an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

class ResetErrorForMessageTransaction(
    private val parent: ResetErrorForMessageSubscriber<*>,
    private val subscriber: SingleEmitter<Any>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (DbTransactions.resetErrorForMessage(realm, parent.messageId)) {
            subscriber.onSuccess(Any())
        } else {
            subscriber.onSuccess("Message with id ${parent.messageId} is not found")
        }
    }
}
