/*
 * Drops each emitted item unread, so only the upstream side effects count.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object IgnoreValueConsumer : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
