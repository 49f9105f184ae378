package com.renrilor.temes.tenzormessenager.data.local.db

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetProfilesFromContactListOnError(
    private val subscriber: SingleEmitter<MutableList<IContactItem<out RecyclerView.ViewHolder>>>
) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        // Forwards failures of the async transaction, including exceptions thrown in execute, to
        // the emitter.
        subscriber.onError(error)
    }
}
