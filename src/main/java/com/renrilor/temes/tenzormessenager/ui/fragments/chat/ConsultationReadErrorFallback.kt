package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import io.reactivex.functions.Function

/**
 * Turns any error into a new plain Any object and drops the error's type and message.
 */
internal object ConsultationReadErrorFallback : Function<Throwable, Any> {
    override fun apply(it: Throwable): Any = Any()
}
