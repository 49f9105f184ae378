/*
 * Error callback for an RxJava subscription that swallows any throwable without acting on it.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object DeleteMessagesOnError : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
