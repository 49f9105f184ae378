/*
 * Map step that pushes each loaded chat to the service's onNewFullChat subject, then passes that
 * same chat downstream unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class EmitJoinedChat(private val loader: JoinChatFullChatLoader) : Function<ChatUI, ChatUI> {
    override fun apply(it: ChatUI): ChatUI {
        loader.service.onNewFullChat.onNext(it)
        return it
    }
}
