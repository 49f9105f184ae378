package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.util.Log

import io.reactivex.functions.Consumer

internal object FullChatUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Logs only the message, not the stack trace; a null message prints as "null".
        Log.e("mym", "onNewChat error: ${it.message}")
    }
}
