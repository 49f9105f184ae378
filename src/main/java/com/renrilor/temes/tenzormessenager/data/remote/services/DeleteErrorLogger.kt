/*
 * Error consumer that only logs a failed delete at error level under the tag CCC.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log

import io.reactivex.functions.Consumer

internal object DeleteErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("CCC", "error delete $t")
    }
}
