/*
 * Forwards a failure of the async Realm transaction that reads typed chat messages to the waiting
 * RxJava Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetTypeMessagesFromChatOnError(private val subscriber: SingleEmitter<TypeMessagesPack>) :
    Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }
}
