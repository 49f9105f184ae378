/*
 * Swallows any error, so nothing is logged or rethrown.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import io.reactivex.functions.Consumer

internal object ChatUserEventErrorIgnorer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        //ignore errors
    }
}
