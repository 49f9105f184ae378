package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

/**
 * Ignores the message and emits the captured uploaded file as a one-item Flowable.
 */
internal class MessageToUploadedFileFunction(private val uploadedFile: UploadedFile) : Function<MessageUI, Publisher<out UploadedFile>> {
    override fun apply(it: MessageUI): Publisher<out UploadedFile> {
        return Flowable.just(uploadedFile)
    }
}
