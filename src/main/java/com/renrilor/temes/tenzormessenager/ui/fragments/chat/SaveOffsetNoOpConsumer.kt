package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Consumer

/**
 * Accepts any value and does nothing with it; the value is never read.
 */
internal object SaveOffsetNoOpConsumer : Consumer<Any> {
    override fun accept(value: Any) {
    }
}
