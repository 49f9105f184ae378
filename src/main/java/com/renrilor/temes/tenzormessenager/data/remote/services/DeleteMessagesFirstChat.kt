/*
 * flatMap step that takes a list of messages, refreshes the chat of the first message and
 * broadcasts it on onNewFullChat. It then emits the same message list, so the chain keeps its
 * messages.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class DeleteMessagesFirstChat(val service: ChatsAndMessagesService) : Function<List<MessageUI>, SingleSource<out List<MessageUI>>> {
    override fun apply(messages: List<MessageUI>): SingleSource<out List<MessageUI>> {
        // The list must be non-empty, since first() throws on empty input, and the !! throws if
        // the first message's chatId is null.
        val chatId = messages.first().chatId
        return service.dbHelper.getFullChat(chatId!!)
            .map(DeleteMessagesNotify(this))
            .flatMapSingle(DeleteMessagesFromList(messages))
    }
}
