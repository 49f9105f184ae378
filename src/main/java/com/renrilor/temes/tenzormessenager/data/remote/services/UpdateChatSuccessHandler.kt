/*
 * Success consumer for a chat update; its empty body ignores the ChatUI, which it accepts as
 * nullable.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Consumer

internal object UpdateChatSuccessHandler : Consumer<ChatUI> {
    override fun accept(ui: ChatUI?) {}
}
