/*
 * Ignores every error it receives from the database-clearing stream.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.functions.Consumer

internal object ClearDbErrorConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable) {

    }
}
