/*
 * Ignores the value emitted when the database clear succeeds.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.functions.Consumer

internal object ClearDbSuccessConsumer : Consumer<Any> {

    override fun accept(responseText: Any) {

    }
}
