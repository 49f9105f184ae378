package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Function
import kotlin.Pair
import org.reactivestreams.Publisher

internal class CreatedMessagesHandler
internal constructor(val service: ChatsAndMessagesService) : Function<List<Pair<MessageUI, Boolean?>>, Publisher<out MessageUI>> {
    @Throws(Exception::class)
    override fun apply(messagesPairs: List<Pair<MessageUI, Boolean?>>): Publisher<out MessageUI> {
        // This is called for every batch, before the messages are saved.
        service.regLocalChatEventReceiver()

        val messages = messagesPairs.map {
            it.first
        }

        val chatMessageMap = messages.groupBy {
            // Every message must carry a chatId. A null one throws and fails the whole batch.
            it.chatId!!
        }

        // Order: save, notify and queue uploads, reload the affected chats, then send messages
        // that have no file.
        return service.saveNewMessages(messages).flatMap(CreatedMessagesUploadQueuer(this, messagesPairs)).toFlowable()
                .flatMap(CreatedMessagesChatsNotifier(this, chatMessageMap)).flatMap(CreatedMessagesSender(this))
    }
}
