/*
 * Side-effect map step that publishes the reloaded chat on onNewFullChat and yields Unit instead
 * of the chat.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class DeleteMessagesByChatIdNotify(val parent: DeleteMessagesByChatId) : Function<ChatUI, Unit> {
    override fun apply(it: ChatUI) {
        parent.service.onNewFullChat.onNext(it)
    }
}
