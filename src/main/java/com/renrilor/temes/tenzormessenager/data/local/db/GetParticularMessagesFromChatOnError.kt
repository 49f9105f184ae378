/*
 * Sends any error from the by-id message transaction to the MaybeEmitter, so the Maybe terminates
 * with it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.MaybeEmitter
import io.realm.Realm

class GetParticularMessagesFromChatOnError(
    private val subscriber: MaybeEmitter<List<MessageUI>>
) : Realm.Transaction.OnError {

    override fun onError(error: Throwable) {
        subscriber.onError(error)
    }
}
