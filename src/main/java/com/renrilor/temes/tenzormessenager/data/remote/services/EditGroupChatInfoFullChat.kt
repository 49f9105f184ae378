/*
 * Follow-up flatMap step that ignores its input and reloads the full chat for the id captured at
 * construction. It broadcasts that chat through EditGroupChatInfoNotify and emits it.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class EditGroupChatInfoFullChat(val service: ChatsAndMessagesService, private val chatId: String) : Function<Any, SingleSource<out ChatUI>> {
    override fun apply(it: Any): SingleSource<out ChatUI> {
        // toSingle runs before map, so an empty lookup errors and nothing is broadcast.
        return service.dbHelper.getFullChat(chatId).toSingle()
            .map(EditGroupChatInfoNotify(this))
    }
}
