/*
 * Relays an exception from the asynchronous local-search transaction to its Single emitter, so
 * subscribers get onError instead of a result list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class SearchLocalEntitiesError(
    private val subscriber: SingleEmitter<List<ComplexSearchUI>>
) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
