package com.renrilor.temes.tenzormessenager.data.remote.transfers

import android.webkit.MimeTypeMap

import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Task
import com.renrilor.temes.tenzormessenager.data.remote.transfers.UploadService.Upload

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import org.reactivestreams.Publisher

import retrofit2.HttpException

/**
 * Resumes a task from the furthest step its stored state allows and maps it to a single result;
 * failures are turned into cleanup instead of errors.
 */
internal class ResumeUploadTaskFunction(private val uploadService: UploadService) : Function<Task, Publisher<out Any>> {

    @Throws(IOException::class)
    override fun apply(task: Task): Publisher<out Any> {
        val uploadAction: Flowable<UploadedFile>

        when {
            // With no MIME type set, the task has never started, so it runs every step and may
            // also need preparing.
            task.mimeType == null -> {
                val file = File(task.localPath)
                // The extension is lowercased before lookup, so "PHOTO.JPG" looks up "jpg";
                // unknown extensions fall back to "application/binary".
                task.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase())
                        ?: "application/binary"

                // A max concurrency of 1 on every flatMap keeps create, chunk and finish strictly
                // in order.
                uploadAction = (if (task.prepared) Flowable.just(task)
                else uploadService.prepareUploadFile(task))
                        .flatMap({ t ->
                            (if (t.uploadInfo == null) uploadService.createUploadFile(t).flatMap({ ti -> uploadService.uploadChunk(ti) }, 1) else uploadService.uploadChunk(t))
                                    .flatMap({ ti -> uploadService.finishUploadChunk(ti) }, 1)
                        }, 1)
            }
            task.uploadInfo == null -> uploadAction = uploadService.createUploadFile(task).flatMap({ ti -> uploadService.uploadChunk(ti) }, 1).flatMap({ ti -> uploadService.finishUploadChunk(ti) }, 1)
            // An offset short of the size means bytes remain to send; an equal offset means only
            // the finish step is left.
            task.uploadInfo!!.size != task.uploadInfo!!.offset ->
                uploadAction = uploadService.uploadChunk(task)
                        .flatMap({ t -> uploadService.finishUploadChunk(t) }, 1)
            else -> uploadAction = uploadService.finishUploadChunk(task)
                    .subscribeOn(Schedulers.io())
        }

        // singleOrError fails if the chain emits no item or more than one.
        return uploadAction
                .map({ uploadFile ->
                    task.resultId = uploadFile.id
                    task.downloadUrl = uploadFile.url
                    uploadFile
                })
                .singleOrError()
                .cast(Any::class.java)
                .onErrorResumeNext { err ->
                    uploadService.uploadOperationIdMap.remove(task.id)
                    // Listeners are told of every failure, including 410 and 404, on the handler's
                    // thread.
                    uploadService.handler.post {
                        val listeners = task.getListeners()
                        val it = listeners.entries.iterator()
                        while (it.hasNext()) {
                            val entry = it.next()
                            entry.value.onError(err, entry.key)
                        }
                    }

                    // 410: reset the stored upload so it starts over; 404: drop the stored upload
                    if (err is HttpException && err.code() == 410) {
                        uploadService.dbHelper.updateMediaUpload(Upload(
                                task.id,
                                task.localPath,
                                task.chatId,
                                null,
                                task.type,
                                task.size,
                                null,
                                0L,
                                task.compress,
                                task.prepared,
                                null
                        ))
                    } else if (err is HttpException && err.code() == 404) {
                        uploadService.dbHelper.deleteUploadMedia(task.id)
                    } else {
                        // Other errors are swallowed: a placeholder item lets the stream end
                        // normally.
                        Single.just(Any())
                    }
                }
                .toFlowable()
    }
}
