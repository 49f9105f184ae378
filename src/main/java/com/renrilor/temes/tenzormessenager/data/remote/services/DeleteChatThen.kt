/*
 * Follow-up flatMap step that ignores its input and deletes the chat whose id was captured at
 * construction, through dbHelper. It then broadcasts the resulting ChatUI via DeleteChatNotify and
 * emits it as a Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class DeleteChatThen(val service: ChatsAndMessagesService, private val chatId: String) : Function<Any, SingleSource<out ChatUI>> {
    override fun apply(it: Any): SingleSource<out ChatUI> {
        return service.dbHelper.deleteChat(chatId)
            .map(DeleteChatNotify(this))
    }
}
