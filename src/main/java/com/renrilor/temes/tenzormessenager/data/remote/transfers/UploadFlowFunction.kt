/*
 * Chooses the upload path for a task. Tasks without uploadContent go through create, chunk upload
 * and finish in sequence. Tasks with uploadContent go to service.uploadFile.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class UploadFlowFunction(private val service: UploadService) :
    Function<UploadService.Task, Publisher<out UploadedFile>> {
    override fun apply(it: UploadService.Task): Publisher<out UploadedFile> {
        return when (it.uploadContent == null) {
            // The concurrency limit of 1 on each flatMap runs one inner stream at a time, so
            // chunks and finishes proceed in emission order.
            true -> service
                .createUploadFile(it)
                .flatMap({ task -> service.uploadChunk(task) }, 1)
                .flatMap({ task -> service.finishUploadChunk(task) }, 1)
            else  -> service.uploadFile(it)
        }
    }
}
