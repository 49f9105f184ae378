/*
 * Rx mapping function that turns each received message into a database receive-message model
 * through RabbitMapper. It returns a new list with one output per input, in the same order, so an
 * empty input gives an empty list. In the fetch chain it runs right after
 * ReceiveMessagesCollector.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper

import io.reactivex.functions.Function

internal object ReceiveMessagesMapper :
    Function<ArrayList<ReceiveMessage>, ArrayList<DbTransactions.ReceiveMessageModel>> {
    override fun apply(it: ArrayList<ReceiveMessage>): ArrayList<DbTransactions.ReceiveMessageModel> {
        return ArrayList<DbTransactions.ReceiveMessageModel>().apply {
            it.forEach {
                add(RabbitMapper.mapReceiveMessageModel(it))
            }
        }
    }
}
