package com.renrilor.temes.tenzormessenager.data.remote.transfers

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

class FindMediaUploadMapper(private val service: UploadService) :
    Function<UploadService.Task, Publisher<out UploadService.Task>> {

    /**
     * Restores the stored upload state into the same task. With no stored record there is nothing to
     * send yet (addTask stores it and starts the upload), so nothing is passed on.
     */
    override fun apply(task: UploadService.Task): Publisher<out UploadService.Task> {
        return service.dbHelper
            .findMediaUpload(task.id)
            .map {
                task.type = it.type
                task.localPath = it.localPath
                task.uploadInfo = it.uploadInfo
                task.mimeType = it.mimeType
                task.progress = it.progress
                task.size = it.size
                task.downloadUrl = it.downloadUrl
                // A stored progress of zero marks the task as still processing.
                task.processing = it.progress == 0L
                task.prepared = it.prepared
                task.compress = it.compress

                // Listeners are notified on the handler, not on the thread running this map.
                service.handler.post {
                    task.listeners.forEach { (token, listener) ->
                        listener.onProgress(task.size, task.progress, task.processing, token)
                    }
                }

                return@map task
            }
            .toFlowable()
    }
}
