/*
 * Maps any ChatUI to a new plain Any, so downstream learns only that an emission happened.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.functions.Function

internal object DeleteChatEmpty : Function<ChatUI, Any> {
    override fun apply(it: ChatUI): Any {
        return Any()
    }
}
