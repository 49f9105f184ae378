package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlin.Pair

internal class CreatedMessagesUploadQueuer
internal constructor(private val parent: CreatedMessagesHandler, private val messagesPairs: List<Pair<MessageUI, Boolean?>>) : Function<List<MessageUI>, SingleSource<out List<MessageUI>>> {
    @Throws(Exception::class)
    override fun apply(createMessages: List<MessageUI>): SingleSource<out List<MessageUI>> {
        // Listeners see the new messages before any upload is queued.
        parent.service.onNewMessages.onNext(createMessages)

        val saveFILESSingle = ArrayList<Single<out Any>>()
        for (messagesPair in messagesPairs) {
            // Only messages with a local file get an upload. If no onMessageToOperation is set,
            // nothing is queued.
            if (messagesPair.first.localPath != null && parent.service.onMessageToOperation != null) {
                saveFILESSingle.add(parent.service.onMessageToOperation!!.addUploadOperation(messagesPair.first, messagesPair.second))
            }
        }
        // concat runs the uploads one after another. An empty list still makes toList emit, so the
        // messages pass through.
        return Single.concat(saveFILESSingle).toList().map(ReturnCreatedMessages(createMessages))
    }
}
