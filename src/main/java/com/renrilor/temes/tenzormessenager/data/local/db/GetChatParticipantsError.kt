/*
 * Passes any failure of the participants lookup transaction to the Single's emitter as an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetChatParticipantsError<T>(

        private val subscriber: SingleEmitter<T>

): Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }

}
