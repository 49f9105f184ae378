/*
 * On subscribe, runs an asynchronous Realm transaction that looks up messages in chatId using
 * count, localId and ignoreEmptyMessage; FindParticularPartMessageTransaction emits the result and
 * FindParticularPartMessageOnError forwards failures.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class FindParticularPartMessageOnSubscribe (
    val helper: DbHelper?,
    val chatId: String?,
    val count: Int,
    val localId: Long, val ignoreEmptyMessage: Boolean
) : SingleOnSubscribe<MessagesPack.MessagesPackSuccess> {

    /**
     * A null helper throws here, before any transaction is started.
     */
    override fun subscribe(subscriber: SingleEmitter<MessagesPack.MessagesPackSuccess>) {
        helper!!.realm.executeTransactionAsync(FindParticularPartMessageTransaction(this,subscriber),
            FindParticularPartMessageOnSuccess,
            FindParticularPartMessageOnError(subscriber))
    }
}
