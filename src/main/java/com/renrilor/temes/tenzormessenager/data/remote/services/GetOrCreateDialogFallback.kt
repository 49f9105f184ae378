/*
 * Error fallback for dialog creation that looks up the chat by the dialog's profile id and hands
 * the result to FallbackChatLookup.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateDialog
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Фоллбек который возвращает чат с профайлом на который создаем диалог
 */
internal class GetOrCreateDialogFallback(val service: ChatsAndMessagesService,
                                         val dialog: CreateDialog) : Function<Throwable, SingleSource<out ChatUI>> {
    /**
     * The Throwable is never inspected, so any error leads to this lookup; FallbackChatLookup gets
     * this object to reach service and dialog.
     */
    override fun apply(it: Throwable): SingleSource<out ChatUI> {
        return service.getChat(null, dialog.profileId)
                .flatMap(FallbackChatLookup(this))
    }
}
