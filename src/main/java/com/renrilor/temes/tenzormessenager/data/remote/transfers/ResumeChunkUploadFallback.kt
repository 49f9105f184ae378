package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.UploadChunkBody
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import java.io.File

/**
 * Error fallback that asks the server how many bytes it already holds and resumes from there.
 */
internal class ResumeChunkUploadFallback(private val uploadService: UploadService, private val id: String,
                        private val task: Task, private val file: File) : Function<Throwable, SingleSource<out ChunkUpload>> {
    override fun apply(err: Throwable): SingleSource<out ChunkUpload> {
        return uploadService.httpMediaHelper.checkUploadedOffset(id)
                .flatMap<ChunkUpload> { resp ->
                    val offset = resp.headers()["Upload-Offset"]!!.toLong()
                    // For example, size 1000 and server offset 600 resends the file from byte 600.
                    if (offset < task.size) {
                        uploadService.httpMediaHelper.uploadChunk(id, file,
                                offset, object : UploadChunkBody.UploadCallbacks {
                            override fun onProgressUpdate(progress: Long, total: Long) {
                                uploadService.handler.post {
                                    task.progress = progress
                                    for (entry in task.getListeners()) {
                                        entry.value.onProgress(total, progress, task.processing, entry.key)
                                    }
                                }
                            }
                        })
                    } else {
                        // The server already has every byte, so a result is built without
                        // uploading; mimeType must already be set.
                        Single.just(ChunkUpload(id, offset, task.mimeType!!, task.size))
                    }
                }
    }
}
