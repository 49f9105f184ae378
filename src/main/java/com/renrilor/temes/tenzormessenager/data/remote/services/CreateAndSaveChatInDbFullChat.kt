/*
 * RxJava flatMap step that turns a ChatModel into a Flowable carrying that chat's full ChatUI. The
 * ChatUI is loaded from the local database by the chat's id, and CreateAndSaveChatInDbNotify
 * broadcasts it on the way through.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal class CreateAndSaveChatInDbFullChat(val service: ChatsAndMessagesService) : Function<ChatModel, Publisher<out ChatUI>> {
    @Throws(Exception::class)
    override fun apply(chat: ChatModel): Publisher<out ChatUI> {
        // If the lookup finds nothing, the resulting Flowable completes without emitting any chat.
        return service.dbHelper.getFullChat(chat.chat.id)
            .map(CreateAndSaveChatInDbNotify(this)).toFlowable()
    }
}
