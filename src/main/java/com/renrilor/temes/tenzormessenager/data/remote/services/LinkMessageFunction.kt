/*
 * Takes parsed link metadata and, when a message id is known, writes it into that message's
 * content and publishes the updated message. In both cases the result is a Single of the same
 * metadata.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class LinkMessageFunction(
    val service: ChatsAndMessagesService,
    private val messageId: String?
) : Function<WebLinkPasreHelper.WebLinkMeta, SingleSource<WebLinkPasreHelper.WebLinkMeta>> {

    @Throws(Exception::class)
    override fun apply(linkMeta: WebLinkPasreHelper.WebLinkMeta): SingleSource<WebLinkPasreHelper.WebLinkMeta> {
        // With a null id nothing is written or published, and the metadata passes straight
        // through.
        return if (messageId == null) Single.just(linkMeta)
        else service.dbHelper.updateLinkMessageContent(linkMeta, messageId)
            .map(NotifyMessageFunction(this))
            .flatMap(ReturnLinkMetaFunction(linkMeta))
    }
}
