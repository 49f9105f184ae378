/*
 * Wraps one message in a fresh single-item list, publishes that list on the service's
 * onNewMessages subject, and returns the message so the chain continues.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Function

internal class NotifyMessageFunction(
    val outer : LinkMessageFunction
) : Function<MessageUI, MessageUI> {

    @Throws(Exception::class)
    override fun apply(it: MessageUI): MessageUI {
        // onNewMessages takes a list, hence the one-element wrapper.
        ArrayList<MessageUI>().also {list ->
            list.add(it)
            outer.service.onNewMessages.onNext(list)
        }

        return it
    }
}
