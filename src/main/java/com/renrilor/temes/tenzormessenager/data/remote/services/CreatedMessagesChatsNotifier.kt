package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class CreatedMessagesChatsNotifier
internal constructor(private val parent: CreatedMessagesHandler, private val chatMessageMap: Map<String, List<MessageUI>>)
    : Function<List<MessageUI>, Publisher<out List<MessageUI>>> {
    @Throws(Exception::class)
    override fun apply(createMessages: List<MessageUI>): Publisher<out List<MessageUI>> {
        // Each chat that got messages is reloaded, and each reload re-emits the whole
        // createMessages list. So downstream sees it once per loaded chat, or not at all.
        return Flowable.fromIterable(chatMessageMap.keys).flatMapMaybe<ChatUI> { id ->
            parent.service.dbHelper.getFullChat(id)
        }.map {
            parent.service.onNewFullChat.onNext(it)
            createMessages
        }

    }
}
