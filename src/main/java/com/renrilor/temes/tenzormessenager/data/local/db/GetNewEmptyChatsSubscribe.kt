/*
 * Wraps an asynchronous Realm transaction in an RxJava Single that yields a list of ChatUI.
 * Subscribe passes the emitter to DbHelperNewEmptyChatsTransaction, and failures reach the emitter
 * through DbHelperNewEmptyChatsOnError.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class GetNewEmptyChatsSubscribe(
    val dbHelper: DbHelper,
    val supportChats: Set<ChatType>?
) : SingleOnSubscribe<List<ChatUI>> {
    override fun subscribe(subscriber: SingleEmitter<List<ChatUI>>) {
        dbHelper.realm.executeTransactionAsync(
            DbHelperNewEmptyChatsTransaction(this, subscriber),
            DbHelperNewEmptyChatsOnSuccess,
            DbHelperNewEmptyChatsOnError(subscriber)
        )
    }
}
