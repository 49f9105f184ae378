/*
 * Passes any failure of the draft-reading transaction to the Maybe's emitter as an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.MaybeEmitter
import io.realm.Realm

internal class GetDraftError(

        private val subscriber: MaybeEmitter<String>

) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }

}
