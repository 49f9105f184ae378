package com.renrilor.temes.tenzormessenager.data.local.db.utils

import com.renrilor.temes.tenzormessenager.data.local.db.models.TaskDb
import com.renrilor.temes.tenzormessenager.data.local.db.models.UploadDb
import com.renrilor.temes.tenzormessenager.data.local.tasks.BaseTask
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService
import java.io.File

// Converts between the Realm models and the plain models of tasks and uploads.
object RealmModelMapper {

    fun mapTask(task: BaseTask) = TaskDb().apply {
        id = task.id
        type = task.type
        content = task.content
        date = task.date
    }

    fun mapTaskDb(task: TaskDb) = BaseTask(task.id, task.type, task.content, task.date)

    /**
     * The stored upload size is the offset the server confirmed, so it is both the progress and the
     * upload info's offset; the total size is the local file's.
     */
    fun mapUploadDb(upload: UploadDb): UploadService.Upload {
        val size = File(upload.localPath).length()
        val uploadInfo = if (upload.uploadId != null && upload.mimeType != null)
            ChunkUpload(upload.uploadId, upload.uploadSize, upload.mimeType, size) else null
        return UploadService.Upload(
            upload.id, upload.localPath, upload.chatId, upload.mimeType,
            MessageType.fromValue(upload.messageType), size, uploadInfo, upload.uploadSize,
            upload.compress, upload.prepared, upload.downloadUrl
        )
    }
}
