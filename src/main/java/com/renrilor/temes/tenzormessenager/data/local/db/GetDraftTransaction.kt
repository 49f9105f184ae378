/*
 * Emits the stored draft text for the chat, or completes the Maybe empty when getDraft returns
 * null, so a missing draft is not an error.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.MaybeEmitter
import io.realm.Realm

internal class GetDraftTransaction(

        private val outer: GetDraftOnSubscribe,
        private val subscriber: MaybeEmitter<String>

) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.getDraft(realm, outer.chatId)?.let {
            subscriber.onSuccess(it)
        } ?: subscriber.onComplete()
    }

}
