/*
 * Final per-chat step after the chats are published: each qualifying message is mapped with
 * RabbitMapper.mapStatusMessage, and its send through the service is queued. The sends run in
 * order through concat. If no message qualifies, one placeholder object is emitted instead, so
 * this chat's flow still emits a value rather than none.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.Message
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class StatusSender(private val owner: UpdateChatsFlow, private val updateChatsFlowables: ArrayList<*>) :
    Function<List<MessageUI>, Publisher<out Any>> {
    override fun apply(it: List<MessageUI>): Publisher<out Any> {
        val statusSenderFlowables = ArrayList<Flowable<out Any>>()
        it.forEach { message ->
            // Status messages are sent only for other users' messages with STATUS_GET
            if (message.author.id != owner.owner.owner.service.globalSetting.profileId && message.status == Message.STATUS_GET) {
                val m = RabbitMapper.mapStatusMessage(message)
                statusSenderFlowables.add(
                    owner.owner.owner.service.sendMessageStatusChat(m).toFlowable()
                )
            }
        }
        // Example: three messages where only one is from another user in STATUS_GET give one send,
        // while a batch made only of the user's own messages gives Flowable.just(Any()).
        return if (statusSenderFlowables.isEmpty()) Flowable.just(Any()) else return Flowable.concat(statusSenderFlowables)
    }

}
