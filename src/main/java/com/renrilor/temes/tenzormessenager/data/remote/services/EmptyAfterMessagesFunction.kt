/*
 * Discards the nested map it receives and emits a single fresh Any. Downstream therefore sees
 * exactly one item whatever the map held, even when the map is empty.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal object EmptyAfterMessagesFunction :
    Function<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, Publisher<Any>> {

    @Throws(Exception::class)
    override fun apply(
        it: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>
    ): Publisher<Any> {
        return Flowable.just(Any())

    }
}
