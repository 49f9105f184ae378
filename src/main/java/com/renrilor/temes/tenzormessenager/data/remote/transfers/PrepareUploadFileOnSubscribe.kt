/*
 * Compresses a video task into a temporary MP4 before upload. It first picks target dimensions,
 * then runs Mp4Composer from task.localPath to a temp file. When compression completes, it points
 * the task at the result, records the new size and marks the task prepared. The Single always
 * succeeds with the same task object. When compression is canceled or fails, that task is
 * unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import android.media.MediaMetadataRetriever

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.videocompress.FillMode
import com.renrilor.temes.tenzormessenager.videocompress.composer.Mp4Composer

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import java.io.File

class PrepareUploadFileOnSubscribe(private val task: UploadService.Task, private val file: File)
    : SingleOnSubscribe<UploadService.Task> {

    override fun subscribe(subscriber: SingleEmitter<UploadService.Task>) {
        // The 480x480 default is kept only when task.compress is non-null. When compress is null,
        // the size comes from the file's own metadata, capped at 1024 per side.
        var height = 480
        var width = 480
        if (task.compress == null) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
            } catch (e: Exception) {
                retriever.release()
                throw e
            }
            try {
                // 19 = video height, 18 = video width
                val videoHeight = Math.min(1024, retriever.extractMetadata(19)!!.toInt())
                width = Math.min(1024, retriever.extractMetadata(18)!!.toInt())
                height = videoHeight
            } catch (e: Exception) {
                // Missing or unparsable metadata falls back to the 1024x1024 cap.
                width = 1024
                height = 1024
            } finally {
                retriever.release()
            }
        }
        // The name is "TenzorTemp_", then the current millis, then the original name, placed in
        // the video media folder.
        val tempName = "TenzorTemp_" + System.currentTimeMillis() + file.name
        val tempFilePath = TransferUtils.createParentMediaFolderHierarchy(MessageType.VIDEO) + File.separator + tempName
        Mp4Composer(task.localPath, tempFilePath)
            .size(width, height)
            .proportion(true)
            .fillMode(FillMode.PRESERVE_ASPECT_FIT)
            .mute(false)
            .flipHorizontal(false)
            .flipVertical(false)
            .listener(object : Mp4Composer.Listener {
                override fun onCompleted() {
                    // Only compress == true tries to replace the original file by renaming the
                    // temp file onto localPath. If the rename fails, or compress is false or null,
                    // the task keeps pointing at the temp file.
                    val compressVideo: File = if (task.compress == true) {
                        if (File(tempFilePath).renameTo(File(task.localPath))) {
                            File(tempFilePath).deleteOnExit()
                            File(task.localPath)
                        } else File(tempFilePath)
                    } else File(tempFilePath)
                    task.size = compressVideo.length()
                    task.localPath = compressVideo.absolutePath
                    task.prepared = true
                    subscriber.onSuccess(task)
                }

                // Cancel and failure both emit the task untouched. prepared, size and localPath
                // keep their earlier values, so the upload proceeds with the uncompressed file.
                override fun onCanceled() {
                    subscriber.onSuccess(task)
                }

                override fun onFailed(exception: Exception) {
                    subscriber.onSuccess(task)
                }

                override fun onProgress(progress: Double) {}
            })
            .start()
    }
}
