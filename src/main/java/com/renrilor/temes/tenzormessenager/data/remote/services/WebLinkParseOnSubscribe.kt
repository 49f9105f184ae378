/*
 * Runs WebLinkPasreHelper's parse on the given link each time the Single is subscribed, emitting
 * the metadata or the error.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.WebLinkPasreHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class WebLinkParseOnSubscribe(
    val link: String
) : SingleOnSubscribe<WebLinkPasreHelper.WebLinkMeta> {

    @Throws(Exception::class)
    override fun subscribe(subscriber: SingleEmitter<WebLinkPasreHelper.WebLinkMeta>) {
        try {
            val meta = WebLinkPasreHelper().parseWebLink(link)
            // Emission is skipped once the subscriber has disposed.
            if (!subscriber.isDisposed) subscriber.onSuccess(meta)
        } catch (e: Exception) {
            // The exception is wrapped in a new Throwable, so consumers receive it as the cause.
            if (!subscriber.isDisposed) subscriber.onError(Throwable(e))
        }
    }
}
