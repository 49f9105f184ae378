/*
 * Maps every input value to the same MessageUI passed in at construction, ignoring the input.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Function

internal class FixedMessageMapper(private val messageUI: MessageUI) : Function<Any, MessageUI> {
    override fun apply(t: Any): MessageUI = messageUI
}
