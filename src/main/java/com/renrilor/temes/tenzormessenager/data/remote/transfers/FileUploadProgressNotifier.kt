package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.UploadChunkBody
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

class FileUploadProgressNotifier(private val uploadService: UploadService,
                          private val task: Task) : UploadChunkBody.UploadCallbacks {
    override fun onProgressUpdate(progress: Long, total: Long) {
        uploadService.handler.post {
            // Unlike the chunk callback, this one overwrites the task size with the total reported
            // by the body.
            task.size = total
            task.progress = progress
            for (entry in task.getListeners()) {
                entry.value.onProgress(total, progress, task.processing, entry.key)
            }
        }
    }
}
