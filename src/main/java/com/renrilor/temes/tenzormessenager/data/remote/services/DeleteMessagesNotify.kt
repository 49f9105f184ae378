/*
 * Side-effect map step that publishes the chat on onNewFullChat and returns Unit, dropping the
 * chat.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class DeleteMessagesNotify(val parent: DeleteMessagesFirstChat) : Function<ChatUI, Unit> {
    override fun apply(it: ChatUI) {
        parent.service.onNewFullChat.onNext(it)
    }
}
