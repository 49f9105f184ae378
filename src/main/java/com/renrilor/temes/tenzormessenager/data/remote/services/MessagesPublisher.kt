/*
 * Turns the Unit coming from ChatUiNotifier back into the captured message list, emitted as a
 * one-item Flowable, so the chain continues with the messages after chats are published.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class MessagesPublisher(private val messages: List<MessageUI>) : Function<Unit, Publisher<out List<MessageUI>>> {
    override fun apply(t: Unit): Publisher<out List<MessageUI>> {
        return Flowable.just(messages)
    }
}
