package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class CreatedMessagesSender
internal constructor(private val parent: CreatedMessagesHandler) : Function<List<MessageUI>, Publisher<out MessageUI>> {
    @Throws(Exception::class)
    override fun apply(messageUIS: List<MessageUI>): Publisher<out MessageUI> {
        // flatMap does not keep order. File messages are emitted at once, and faster sends finish
        // first, so either may overtake earlier messages.
        return Flowable.fromIterable(messageUIS).flatMap { messageUI ->
            // Messages without an attached file are sent right away; the others wait for their upload.
            if (messageUI.localPath == null) {
                // The message is emitted only after sendMessageToChat produces a value.
                parent.service.sendMessageToChat(RabbitMapper.mapFullMessage(messageUI)).toFlowable().switchMap(SentMessagePublisher(messageUI))
            } else {
                Flowable.just(messageUI)
            }
        }
    }
}
