/*
 * Pass-through map step that publishes each full chat on the service's onNewFullChat stream and
 * returns it unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class CreateConsultationNotify(val parent: CreateConsultationFullChat) : Function<ChatUI, ChatUI> {
    override fun apply(t: ChatUI): ChatUI {
        parent.service.onNewFullChat.onNext(t)
        return t
    }
}
