/*
 * Success consumer with an empty body; the emitted value is ignored.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object MuteAndNotifySuccessHandler : Consumer<Any> {
    override fun accept(o: Any) {}
}
