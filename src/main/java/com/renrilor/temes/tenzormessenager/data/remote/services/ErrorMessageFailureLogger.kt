package com.renrilor.temes.tenzormessenager.data.remote.services

import android.util.Log
import io.reactivex.functions.Consumer

internal object ErrorMessageFailureLogger : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // Logs the failure. The subscription still ends here, with no retry.
        Log.e("CCC", "error errMessage $throwable")
    }
}
