package com.renrilor.temes.tenzormessenager.data.local.db

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetProfilesFromContactListTransaction(
    private val subscriber: SingleEmitter<MutableList<IContactItem<out RecyclerView.ViewHolder>>>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // The list is emitted from inside the transaction, before it commits.
        subscriber.onSuccess(DbTransactions.getProfilesFromContactList(realm))
    }
}
