/*
 * flatMap step that ignores a nested map keyed first by Int and then by String. It emits the
 * message model list captured at construction as a Single, so the chain goes back to those
 * messages after the step that built the map.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class FindParticularPartReturnMessages(private val messages: ArrayList<DbTransactions.ReceiveMessageModel>) : Function<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>>> {
    override fun apply(it: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>): SingleSource<out ArrayList<DbTransactions.ReceiveMessageModel>> {
        return Single.just(messages)
    }
}
