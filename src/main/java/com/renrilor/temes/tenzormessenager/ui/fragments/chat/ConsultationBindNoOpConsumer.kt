package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Consumer

/**
 * Accepts any value and does nothing with it; the value is never read.
 */
internal object ConsultationBindNoOpConsumer : Consumer<Any> {
    override fun accept(it: Any) {
    }
}
