package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Function

/**
 * Drops the upload results and re-emits the created messages once every upload has finished.
 */
internal class ReturnCreatedMessages internal constructor(private val createMessages: List<MessageUI>) : Function<List<Any>, List<MessageUI>> {
    @Throws(Exception::class)
    override fun apply(ignore: List<Any>): List<MessageUI> {
        return createMessages
    }
}
