/*
 * Publishes each chat it maps on the service's onNewFullChat subject, reached through three outer
 * links, and returns the chat unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class NotifyFullChatAfterLookupFunction(
    val outer: FullChatLookupFunction
) : Function<ChatUI, ChatUI> {

    @Throws(Exception::class)
    override fun apply(it: ChatUI): ChatUI {
        outer.outer.outer.service.onNewFullChat.onNext(it)
        return it
    }
}
