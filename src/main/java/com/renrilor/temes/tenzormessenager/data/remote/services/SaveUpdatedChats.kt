/*
 * FlatMap step that passes the nested map returned by copyOrUpdateReceiveMessages to
 * service.updateChatsAndProfiles and returns the Publisher that call gives back.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class SaveUpdatedChats(private val loader: ParticularMessagesLoader) : Function<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, Publisher<*>> {
    override fun apply(it: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>): Publisher<*> {
        return loader.service.updateChatsAndProfiles(it)
    }
}
