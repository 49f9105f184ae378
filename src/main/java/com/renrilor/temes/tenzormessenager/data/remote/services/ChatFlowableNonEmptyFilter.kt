/*
 * Passes a map of message lists only when it has at least one key, even if every list in it is
 * empty.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions.ReceiveMessageModel
import io.reactivex.functions.Predicate

internal object ChatFlowableNonEmptyFilter :
    Predicate<HashMap<String, ArrayList<ReceiveMessageModel>>> {
    override fun test(it: HashMap<String, ArrayList<ReceiveMessageModel>>) = it.size > 0
}
