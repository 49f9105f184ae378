/*
 * Stores the server's ChunkUpload on the task as uploadInfo and returns that same mutated task for
 * the next step.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload

import io.reactivex.functions.Function

class SetUploadInfoFunction(private val task: UploadService.Task) : Function<ChunkUpload, UploadService.Task> {
    override fun apply(it: ChunkUpload): UploadService.Task {
        task.uploadInfo = it
        return task
    }
}
