/*
 * Error callback for an RxJava subscription that accepts any throwable and does nothing with it.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object AddProfileOnError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
