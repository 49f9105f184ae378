/*
 * Hands the task to service.finishUploadChunk and returns that publisher as is. This is the same
 * delegation FinishUploadChunkFunction performs, kept as a separate Rx Function type.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class FinishUploadChunkAltFunction(private val service: UploadService) :
    Function<UploadService.Task, Publisher<out UploadedFile>> {
    override fun apply(it: UploadService.Task): Publisher<out UploadedFile> {
        return service
            .finishUploadChunk(it)
    }
}
