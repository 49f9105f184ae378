/*
 * Map step that pushes the loaded chat to the service's onNewFullChat subject and emits a new Any,
 * since only the push matters.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class EmitMutedChat(private val loader: MuteAndNotifyChatLoader) : Function<ChatUI, Any> {
    override fun apply(it: ChatUI): Any {
        loader.service.onNewFullChat.onNext(it)
        return Any()
    }
}
