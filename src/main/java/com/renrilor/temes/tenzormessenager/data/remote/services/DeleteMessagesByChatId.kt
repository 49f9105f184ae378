/*
 * flatMap step that receives a message list and reloads the full chat for the captured chat id. It
 * broadcasts that chat on onNewFullChat and then emits the original message list, so subscribers
 * see the chat update while the chain keeps its messages.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class DeleteMessagesByChatId(val service: ChatsAndMessagesService, private val chatId: String) : Function<List<MessageUI>, SingleSource<out List<MessageUI>>> {
    override fun apply(messages: List<MessageUI>): SingleSource<out List<MessageUI>> {
        // The notify step maps to Unit, so the chat is dropped after broadcasting; flatMapSingle
        // then swaps that Unit back for the list.
        return service.dbHelper.getFullChat(chatId)
            .map(DeleteMessagesByChatIdNotify(this))
            .flatMapSingle<List<MessageUI>>(DeleteMessagesByChatIdFromList(messages))
    }
}
