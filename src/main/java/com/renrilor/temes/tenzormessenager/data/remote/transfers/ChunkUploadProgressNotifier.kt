package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.UploadChunkBody
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

class ChunkUploadProgressNotifier(private val uploadService: UploadService,
                           private val task: Task) : UploadChunkBody.UploadCallbacks {
    override fun onProgressUpdate(progress: Long, total: Long) {
        // Posted so task progress and listeners are touched only on the handler's thread; total is
        // not stored.
        uploadService.handler.post {
            task.progress = progress
            for (entry in task.getListeners()) {
                entry.value.onProgress(total, progress, task.processing, entry.key)
            }
        }
    }
}
