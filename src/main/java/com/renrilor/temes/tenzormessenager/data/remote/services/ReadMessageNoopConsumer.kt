/*
 * Consumer that accepts any value and does nothing with it.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object ReadMessageNoopConsumer : Consumer<Any> {
    override fun accept(t: Any) {

    }
}
