package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Function

internal class ValidMessagesNotifier
internal constructor(private val parent: UpdateChatsFlow, private val updateChatsFlowables: ArrayList<*>) : Function<List<MessageUI>, List<MessageUI>> {
    @Throws(Exception::class)
    override fun apply(messageUIS: List<MessageUI>): List<MessageUI> {
        // The list passes through unchanged after notifying, so later steps receive the same
        // messages.
        parent.owner.owner.service.onNewMessages.onNext(messageUIS)
        return messageUIS
    }
}
