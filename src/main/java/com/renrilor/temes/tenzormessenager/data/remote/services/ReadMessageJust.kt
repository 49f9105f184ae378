/*
 * Replaces the chat emitted after a message is marked read with that message itself and ignores
 * the chat, so the read-status chain emits the message it started with.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class ReadMessageJust(private val message: MessageUI) : Function<ChatUI, Publisher<out MessageUI>> {
    override fun apply(t: ChatUI): Publisher<out MessageUI> {
        return Flowable.just(message)
    }
}
