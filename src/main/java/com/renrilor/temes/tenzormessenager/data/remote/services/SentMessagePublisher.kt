package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class SentMessagePublisher
/**
 * Replaces the send result with the message itself, so the sent message goes downstream unchanged.
 */
internal constructor(private val messageUI: MessageUI) : Function<Any, Publisher<out MessageUI>> {
    @Throws(Exception::class)
    override fun apply(ignore: Any): Publisher<out MessageUI> {
        return Flowable.just(messageUI)
    }
}
