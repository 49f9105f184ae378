/*
 * The map step used by FullChatModelFunction: it pushes each chat to the service's onNewFullChat
 * subject and returns the chat unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class NotifyFullChatUIFunction(
    val outer: FullChatModelFunction
) : Function<ChatUI, ChatUI> {

    @Throws(Exception::class)
    override fun apply(it: ChatUI): ChatUI {
        outer.service.onNewFullChat.onNext(it)
        return it
    }
}
