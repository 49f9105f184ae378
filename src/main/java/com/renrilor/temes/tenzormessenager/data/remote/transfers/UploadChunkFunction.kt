/*
 * Adapts service.uploadChunk into an Rx Function, so a task stream can flatMap into chunk uploads.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class UploadChunkFunction(private val service: UploadService) :
    Function<UploadService.Task, Publisher<out UploadService.Task>> {

    override fun apply(it: UploadService.Task) = service.uploadChunk(it)
}
