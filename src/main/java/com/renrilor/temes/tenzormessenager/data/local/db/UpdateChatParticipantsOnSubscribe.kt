/*
 * Turns a participant update for one chat into a Single. The transaction writes the list, and the
 * Single succeeds only through UpdateChatParticipantsOnSuccess after Realm reports the commit, or
 * fails through UpdateChatParticipantsOnError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class UpdateChatParticipantsOnSubscribe<T>(val helper : DbHelper,
                                           val chatId: String,
                                           val participant: List<Participant>) : SingleOnSubscribe<Any> {
    override fun subscribe(subscriber: SingleEmitter<Any>) {
        helper.realm.executeTransactionAsync(
                UpdateChatParticipantsTransaction(this),
                UpdateChatParticipantsOnSuccess(subscriber),
                UpdateChatParticipantsOnError(subscriber)
        )
    }
}
