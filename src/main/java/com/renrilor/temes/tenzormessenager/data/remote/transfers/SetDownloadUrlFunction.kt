package com.renrilor.temes.tenzormessenager.data.remote.transfers

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task

import io.reactivex.functions.Function

/**
 * Stores the URL on the task and passes the uploaded file through unchanged.
 */
internal class SetDownloadUrlFunction(private val task: Task) : Function<UploadedFile, UploadedFile> {
    override fun apply(uploadFile: UploadedFile): UploadedFile {
        task.downloadUrl = uploadFile.url
        return uploadFile
    }
}
