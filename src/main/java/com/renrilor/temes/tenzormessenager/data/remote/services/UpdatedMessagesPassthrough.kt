/*
 * FlatMap step that ignores the nested map returned by the database write and emits the message
 * list it was built with, so the caller gets back the list it saved.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class UpdatedMessagesPassthrough(private val updatedMessageList: ArrayList<DbTransactions.ReceiveMessageModel>) : Function<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>>> {
    override fun apply(it: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>): SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>> {
        return Single.just(updatedMessageList)
    }
}
