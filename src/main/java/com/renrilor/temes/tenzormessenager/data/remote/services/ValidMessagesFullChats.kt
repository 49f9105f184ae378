/*
 * Collects the distinct non-null chat ids of one chat's valid messages and loads the full chats
 * for them. ChatUiNotifier publishes each of those chats, and MessagesPublisher then re-emits the
 * original messages for StatusSender. Messages with a null chatId add no id.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class ValidMessagesFullChats(val owner: UpdateChatsFlow, private val updateChatsFlowables: ArrayList<*>) :
    Function<List<MessageUI>, Publisher<out List<MessageUI>>> {
    override fun apply(messages: List<MessageUI>): Publisher<out List<MessageUI>> {
        val chatIds = HashSet<String>()
        messages.forEach { m -> m.chatId?.let { chatId -> chatIds.add(chatId) } }
        return owner.owner.owner.service.dbHelper.getFullChats(chatIds.toList())
            .map(ChatUiNotifier(this))
            .toFlowable().switchMap(MessagesPublisher(messages))
    }
}
