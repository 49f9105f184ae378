/*
 * Starts an asynchronous Realm search when subscribed and passes itself to the transaction, which
 * reads the query text, allowed chat types and helper from it. The transaction emits the list
 * itself, so the success callback does nothing and only failures go through the error callback.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class SearchLocalEntitiesSubscribe(
    val dbHelper: DbHelper,
    val text: String,
    val supportChats: Set<ChatType>?
) : SingleOnSubscribe<List<ComplexSearchUI>> {

    override fun subscribe(subscriber: SingleEmitter<List<ComplexSearchUI>>) {
        dbHelper.realm.executeTransactionAsync(
            SearchLocalEntitiesTransaction(this, subscriber),
            SearchLocalEntitiesSuccess,
            SearchLocalEntitiesError(subscriber)
        )
    }
}
