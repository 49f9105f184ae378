/*
 * RxJava flatMap step that reloads a ChatModel's full ChatUI from the local database by chat id.
 * It broadcasts that chat through CreateConsultationNotify and emits it as a Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class CreateConsultationFullChat(val service: ChatsAndMessagesService) : Function<ChatModel, SingleSource<out ChatUI>> {
    override fun apply(chat: ChatModel): SingleSource<out ChatUI> {
        // toSingle turns an empty lookup into a NoSuchElementException error instead of completing
        // quietly.
        return service.dbHelper.getFullChat(chat.chat.id)
            .map(CreateConsultationNotify(this)).toSingle()
    }
}
