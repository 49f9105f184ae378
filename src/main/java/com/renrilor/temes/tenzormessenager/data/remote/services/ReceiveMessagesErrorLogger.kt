/*
 * Error consumer that logs the failure message from receiving content at error level under tag
 * mym.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log

import io.reactivex.functions.Consumer

internal object ReceiveMessagesErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("mym", "Error receive content: ${t.message}")
    }
}
