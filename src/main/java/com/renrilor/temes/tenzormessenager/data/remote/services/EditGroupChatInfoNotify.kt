/*
 * Pass-through map step that publishes the edited chat on onNewFullChat and returns it unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal class EditGroupChatInfoNotify(val parent: EditGroupChatInfoFullChat) : Function<ChatUI, ChatUI> {
    override fun apply(it: ChatUI): ChatUI {
        parent.service.onNewFullChat.onNext(it)
        return it
    }
}
