/*
 * Pass-through map step that publishes the ChatUI on the service's onNewFullChat stream, then
 * returns it unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class DeleteChatNotify(val parent: DeleteChatThen) : Function<ChatUI, ChatUI> {
    override fun apply(it: ChatUI): ChatUI {
        parent.service.onNewFullChat.onNext(it)
        return it
    }
}
