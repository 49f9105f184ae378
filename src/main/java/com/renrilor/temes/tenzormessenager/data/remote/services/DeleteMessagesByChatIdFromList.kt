/*
 * Final step of a message deletion chain: it ignores the Unit left after the chat broadcast and
 * emits the message list captured at construction. That list becomes the chain's result again.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class DeleteMessagesByChatIdFromList(private val messages: List<MessageUI>) : Function<Unit, SingleSource<out List<MessageUI>>> {
    override fun apply(it: Unit): SingleSource<out List<MessageUI>> {
        return Single.just(messages)
    }
}
