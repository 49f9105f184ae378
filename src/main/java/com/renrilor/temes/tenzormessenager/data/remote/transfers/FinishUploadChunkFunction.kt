/*
 * Adapts service.finishUploadChunk into an Rx Function, so a task stream can be flatMapped
 * straight into the stream of finished uploaded files.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class FinishUploadChunkFunction(private val service: UploadService) :
    Function<UploadService.Task, Publisher<out UploadedFile>> {

    override fun apply(it: UploadService.Task): Publisher<out UploadedFile> {
        return service.finishUploadChunk(it)
    }
}
