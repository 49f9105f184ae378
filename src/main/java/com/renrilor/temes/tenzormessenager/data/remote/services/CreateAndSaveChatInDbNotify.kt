/*
 * Pass-through map step that pushes each loaded full chat to the service's onNewFullChat stream,
 * then returns it unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class CreateAndSaveChatInDbNotify(val parent: CreateAndSaveChatInDbFullChat) : Function<ChatUI, ChatUI> {
    @Throws(Exception::class)
    override fun apply(t: ChatUI): ChatUI {
        parent.service.onNewFullChat.onNext(t)
        return t
    }
}
