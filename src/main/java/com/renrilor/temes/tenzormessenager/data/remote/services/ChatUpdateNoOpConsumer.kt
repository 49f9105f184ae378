/*
 * Consumer that discards every item it receives, including null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object ChatUpdateNoOpConsumer : Consumer<Any> {
    override fun accept(it: Any?) {
        //do nothing
    }
}
