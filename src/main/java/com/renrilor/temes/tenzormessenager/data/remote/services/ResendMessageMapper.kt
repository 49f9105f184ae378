/*
 * Discards whatever value arrives and emits, as a Single, the MessageUI given at construction, so
 * a chain can carry that message on.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ResendMessageMapper(private val messageUI: MessageUI) :
    Function<Any, SingleSource<out MessageUI>> {
    override fun apply(it: Any) = Single.just(messageUI)
}
