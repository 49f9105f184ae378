/*
 * Error consumer that logs the failed read-status update's message at error level under tag CCC.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log

import io.reactivex.functions.Consumer

internal object ReadStatusErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("CCC", "Send status 3 error: ${t.message}")
    }
}
