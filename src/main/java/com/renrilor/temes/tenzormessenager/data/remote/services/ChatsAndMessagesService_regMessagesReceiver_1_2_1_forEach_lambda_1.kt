package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Function

internal class ChatsAndMessagesService_regMessagesReceiver_1_2_1_forEach_lambda_1
internal constructor(private val parent: ChatsAndMessagesService_regMessagesReceiver_1_2_1, private val updateChatsFlowables: ArrayList<Any>) : Function<List<MessageUI>, List<MessageUI>> {
    @Throws(Exception::class)
    override fun apply(messageUIS: List<MessageUI>): List<MessageUI> {
        // The list passes through unchanged after notifying, so later steps receive the same
        // messages.
        parent.parent.parent.service.onNewMessages.onNext(messageUIS)
        return messageUIS
    }
}
