/*
 * Ignores the incoming user and merges every message list in the map given at construction into
 * one new list, emitted as a single-item Flowable. HashMap iteration order decides list order, and
 * an empty map yields one empty list.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions.ReceiveMessageModel
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class AuthorFlowableMapper(
    private val authors: HashMap<String, ArrayList<ReceiveMessageModel>>,
) : Function<UserUI, Publisher<out ArrayList<ReceiveMessageModel>>> {
    override fun apply(it: UserUI): Publisher<out ArrayList<ReceiveMessageModel>> {
        val unreadMessages = arrayListOf<ReceiveMessageModel>()
        authors.forEach {
            unreadMessages.addAll(it.value)
        }
        return Flowable.just(unreadMessages)
    }
}
