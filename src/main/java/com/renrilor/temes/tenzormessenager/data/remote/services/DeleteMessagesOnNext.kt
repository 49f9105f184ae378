/*
 * RxJava onNext callback that accepts any value and does nothing.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object DeleteMessagesOnNext : Consumer<Any> {
    override fun accept(t: Any) {}
}
