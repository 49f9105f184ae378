/*
 * Logs each stack frame of an error as a debug line, without the error's message.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log
import io.reactivex.functions.Consumer

internal object ChatUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.stackTrace.forEach {
            Log.d("mym", "err: $it")
        }
    }
}
