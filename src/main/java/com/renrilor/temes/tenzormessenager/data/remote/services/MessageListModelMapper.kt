package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.MessageListModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import io.reactivex.functions.Function

/**
 * Converts an HTTP MessageListModel with RabbitMapper, so HTTP results share the ReceiveMessage
 * type used for RabbitMQ messages.
 */
internal object MessageListModelMapper : Function<MessageListModel, List<ReceiveMessage>> {
    @Throws(Exception::class)
    override fun apply(messageListModel: MessageListModel): List<ReceiveMessage> {
        return RabbitMapper.mapMessageListModels(messageListModel)
    }
}
