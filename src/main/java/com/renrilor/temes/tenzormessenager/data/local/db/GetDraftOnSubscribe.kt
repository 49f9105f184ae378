/*
 * Each subscription to the Maybe starts an asynchronous Realm transaction that reads the draft of
 * chatId. No success listener is passed, and failures go to GetDraftError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

internal class GetDraftOnSubscribe(

        private val dbHelper: DbHelper,
        val chatId: String

) : MaybeOnSubscribe<String> {

    override fun subscribe(subscriber: MaybeEmitter<String>) {
        dbHelper.realm.executeTransactionAsync(
                GetDraftTransaction(this, subscriber),
                null,
                GetDraftError(subscriber)
        )
    }

}
