/*
 * RxJava onNext callback that accepts any emitted value and ignores it.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object AddProfileOnNext : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
