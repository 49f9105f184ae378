/*
 * A side-effect map step: it pushes each chat to the service's onNewFullChat subject, then passes
 * the same chat on unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class NotifyFullChatFunction(val outer: ChatFlowableFunction  ) : Function<ChatUI, ChatUI> {

    @Throws(Exception::class)
    override fun apply(it: ChatUI): ChatUI {
        outer.service.onNewFullChat.onNext(it)
        return it
    }
}
