/*
 * Ignores the message it receives and emits the link metadata captured at construction as a
 * Single. LinkMessageFunction therefore ends with the metadata rather than the updated message.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class ReturnLinkMetaFunction(
    private val linkMeta: WebLinkPasreHelper.WebLinkMeta
) : Function<MessageUI, SingleSource<WebLinkPasreHelper.WebLinkMeta>> {

    @Throws(Exception::class)
    override fun apply(it: MessageUI): SingleSource<WebLinkPasreHelper.WebLinkMeta> {
        return Single.just(linkMeta)
    }
}
