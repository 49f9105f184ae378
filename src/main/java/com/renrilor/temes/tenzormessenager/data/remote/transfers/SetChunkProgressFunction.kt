package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

import io.reactivex.functions.Function

/**
 * Stores the server offset as progress and keeps the chunk, so a later run can compare offset with
 * size.
 */
internal class SetChunkProgressFunction(private val task: Task) : Function<ChunkUpload, Task> {
    override fun apply(chunk: ChunkUpload): Task {
        task.progress = chunk.offset
        task.uploadInfo = chunk
        return task
    }
}
