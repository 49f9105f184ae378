/*
 * Reports whether a media message is ready by querying Realm inside a transaction and emitting the
 * Boolean from execute, before the transaction commits.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class CheckIfMediaMessageReadyTransaction<T>(private val parent: CheckIfMediaMessageReadySubscriber<T>,
                                                      private val subscriber: SingleEmitter<Boolean>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        subscriber.onSuccess(DbTransactions.checkIfMediaMessageReady(realm, parent.messageId))
    }
}
