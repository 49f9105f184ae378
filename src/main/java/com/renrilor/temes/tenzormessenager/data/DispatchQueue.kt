package com.renrilor.temes.tenzormessenager.data

import android.os.Handler
import android.os.HandlerThread

/**
 * A named background thread with its own Looper: posted runnables run on it one at a time, in
 * order, and one still waiting can be taken back.
 */
class DispatchQueue(name: String) {
    private val handler = Handler(HandlerThread(name).apply { start() }.looper)

    fun postRunnable(runnable: Runnable?) {
        runnable?.let { handler.post(it) }
    }

    fun cancelRunnable(runnable: Runnable?) {
        runnable?.let { handler.removeCallbacks(it) }
    }
}
