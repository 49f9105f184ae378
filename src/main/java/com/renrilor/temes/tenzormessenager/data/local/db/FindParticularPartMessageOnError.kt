/*
 * Forwards the exception from a failed message lookup transaction to the Single emitter that
 * awaits a MessagesPackSuccess.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.reactivex.SingleEmitter
import io.realm.Realm

class FindParticularPartMessageOnError(
    val subscriber: SingleEmitter<MessagesPack.MessagesPackSuccess>
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
