/*
 * Converts a list of received messages into database message models, one at a time, through
 * RabbitMapper. The output keeps the input's order and size.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import io.reactivex.functions.Function

internal object FindParticularPartMapToModels : Function<ArrayList<ReceiveMessage>, ArrayList<DbTransactions.ReceiveMessageModel>> {
    override fun apply(it: ArrayList<ReceiveMessage>): ArrayList<DbTransactions.ReceiveMessageModel> {
        // A new list is built, so the input list is left untouched; an empty input gives an empty
        // result.
        val list = ArrayList<DbTransactions.ReceiveMessageModel>()
        // Any exception thrown by the mapper aborts the whole conversion and surfaces as an error
        // in the stream.
        for (m in it) list.add(RabbitMapper.mapReceiveMessageModel(m))
        return list
    }
}
