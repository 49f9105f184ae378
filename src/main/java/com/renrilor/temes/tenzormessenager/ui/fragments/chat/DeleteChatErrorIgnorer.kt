package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Consumer

/**
 * Receives a Throwable and does nothing with it, not even logging it.
 */
internal object DeleteChatErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
    }
}
