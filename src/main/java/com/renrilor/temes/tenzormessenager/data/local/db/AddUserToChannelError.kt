package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm

internal class AddUserToChannelError(private val subscriber: SingleEmitter<Any>) : Realm.Transaction.OnError {

    /**
     * Reports a failed or rolled-back write to the waiting Single.
     */
    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
