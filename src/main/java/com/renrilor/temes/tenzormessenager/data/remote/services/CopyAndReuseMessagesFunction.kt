/*
 * Rx flatMap step that stores received messages through copyOrUpdateReceiveMessages and then emits
 * the same list, so later steps work on the input messages.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class CopyAndReuseMessagesFunction(
    private val outer: FirstMessageFromChatCallback
) : Function<ArrayList<DbTransactions.ReceiveMessageModel>, SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>>> {

    override fun apply(messages: ArrayList<DbTransactions.ReceiveMessageModel>): SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>> {
        // The write's own result is dropped, and flatMap waits for the write before passing the
        // original list on; a failed write fails the chain.
        return outer.service.dbHelper.copyOrUpdateReceiveMessages(messages)
            .flatMap { Single.just(messages) }
    }
}
