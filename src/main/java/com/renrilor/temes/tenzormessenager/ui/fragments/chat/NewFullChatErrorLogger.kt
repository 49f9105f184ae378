package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import android.util.Log

import io.reactivex.functions.Consumer

internal object NewFullChatErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Logs only the message, not the stack trace; a null message prints as "null".
        Log.e("CCC", " chatpresenter subscribeOnNewFullChat onNewChat error: ${it.message}")
    }
}
