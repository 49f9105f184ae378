/*
 * Passes the uploaded file through unchanged. It schedules, on the service handler, removal of the
 * task's operation id and a finish callback to every listener.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.functions.Function

class RemoveUploadOperationFunction(private val service: UploadService, private val task: UploadService.Task) :
        Function<UploadedFile, UploadedFile> {
    override fun apply(it: UploadedFile): UploadedFile {
        // Both the removal and the callbacks run later on the handler's thread, after apply has
        // already returned the file.
        service.handler.post {
            service.uploadOperationIdMap.remove(task.id)
            task.listeners.forEach { (token, listener) ->
                listener.onFinish(task.size, token)
            }
        }
        return it
    }
}
