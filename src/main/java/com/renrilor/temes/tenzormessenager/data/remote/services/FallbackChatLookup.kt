package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Stores the dialog the server returned and emits it as read back from the database.
 */
internal class FallbackChatLookup(private val owner: GetOrCreateDialogFallback) : Function<ChatModel, SingleSource<out ChatUI>> {
    override fun apply(chat: ChatModel): SingleSource<out ChatUI> =
        owner.service.dbHelper.createOrUpdateChat(chat).flatMap { owner.service.dbHelper.getFullChat(chat.chat.id).toSingle() }
}
