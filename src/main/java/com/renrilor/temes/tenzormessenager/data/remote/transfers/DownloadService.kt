/*
 * Downloads media files in the background, resuming partial files, with one Task per id and
 * progress sent to listeners keyed by anchor. addTask either attaches a listener to a running
 * Task, finishes at once when the file on disk already has the expected size, or creates a Task
 * and pushes it into a PublishProcessor. The subscription started in init drains that processor
 * with at most THREAD_POOL downloads at once, each streaming bytes to disk on its own thread.
 * Progress, completion and map removal are posted to the main looper, and cancel flips a shared
 * flag that the write loop polls.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.renrilor.temes.tenzormessenager.data.remote.http.HttpMediaHelper
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile

class DownloadService(val context: Context, val httpMediaHelper: HttpMediaHelper) {

    /**
     * Holds queued or running downloads by id; entries leave on cancel or when the task's stream
     * ends.
     */
    private val downloadOperationIdMap = HashMap<String, Task>()
    /**
     * A PublishProcessor does not replay, so the subscription must exist before the first addTask,
     * which is why init starts it.
     */
    private val downloadQueue = PublishProcessor.create<Task>()
    private var downloadMediaDisposable: Disposable? = null
    /**
     * Used to move progress, finish, error and stop callbacks onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        subscribeOnDownloadFiles()
    }

    /**
     * With resultSize 1000, a 1000-byte file on disk gives onFinish and no task; a 400-byte file
     * gives onProgress(1000, 400) and a queued task starting at progress 400.
     */
    fun addTask(id: String,
                url: String,
                fileName: String,
                type: MessageType,
                resultSize: Long,
                anchorId: String,
                listener: DownloadProgressListener?) {
        val operation = downloadOperationIdMap[id]
        if(operation != null) {
            if (listener != null) {
                listener.onProgress(resultSize, operation.progress, anchorId)
                // The current progress is reported before the listener is stored, and a listener
                // with an existing anchor replaces the old one.
                operation.listeners[anchorId] = listener
            }
        } else {
            var previouslyDownloaded: Long = 0
            val filePath = TransferUtils.buildFilePath(type, id, fileName)
            val file = File(filePath)
            if(file.exists()) {
                previouslyDownloaded = file.length()
                if(previouslyDownloaded == resultSize) {
                    listener?.onFinish(resultSize, anchorId)
                    return
                }
            }
            val listeners = HashMap<String, DownloadProgressListener>()
            if (listener != null)
                listeners[anchorId] = listener
            listener?.onProgress(resultSize, previouslyDownloaded, anchorId)
            val task = Task(id, url, fileName, type, resultSize, CancelDownload(false), listeners)
            task.progress = previouslyDownloaded
            downloadOperationIdMap[id] = task
            downloadQueue.onNext(task)
        }
    }

    /**
     * The write loop sees the flag before its next read and throws CancelDownloadException;
     * listeners are cleared here, so the onStop posted later from the error path reaches nobody.
     */
    fun cancel(id: String) {
        val operation = downloadOperationIdMap[id]
        if(operation != null) {
            operation.cancel.cancel = true
            operation.listeners.forEach {
                it.value.onStop(it.key)
            }
            operation.listeners.clear()
        }
        downloadOperationIdMap.remove(id)
    }

    fun checkInProgress(id: String) = downloadOperationIdMap.containsKey(id)

    private fun subscribeOnDownloadFiles() {
        // onBackpressureBuffer holds tasks beyond the concurrency limit, and the filter drops any
        // task whose id was cancelled while it waited.
        downloadMediaDisposable = downloadQueue
                .onBackpressureBuffer()
                .filter { downloadOperationIdMap.containsKey(it.id) }
                .flatMap({ task ->
                    val extension = TransferUtils.getFileExtension(task.fileName)
                    val fileName = task.id + "." + extension
                    val folderPath = TransferUtils.createParentMediaFolderHierarchy(task.type)
                            ?: throw Throwable("Folder for media is not created")
                    val filePath = folderPath + File.separator + fileName
                    // The offset is read again at start time because the file may have grown since
                    // addTask measured it.
                    val previouslyDownloadedSize = if(File(filePath).exists()) File(filePath).length() else 0L
                    if (task.cancel.cancel) {
                        // A cancelled task emits a placeholder so flatMap moves on without a
                        // request.
                        Flowable.just(Any())
                    } else {
                        downloadFile(previouslyDownloadedSize,
                                task.size,
                                task.url,
                                filePath,
                                task.cancel,
                                object : ProgressListener {
                                    // Called on the download thread; posting keeps task.progress
                                    // and listener calls on the main thread.
                                    override fun update(progress: Long, size: Long) {
                                        handler.post {
                                            task.progress = progress
                                            for((an, list) in task.listeners)
                                                list.onProgress(size, progress, an)
                                        }
                                    }
                                })
                                .toFlowable()
                                .subscribeOn(Schedulers.newThread())
                                .map { result ->
                                    handler.post {
                                        // The identity check keeps a newer Task added under the
                                        // same id after a cancel from being removed by this old
                                        // stream.
                                        if (downloadOperationIdMap[task.id] === task)
                                            downloadOperationIdMap.remove(task.id)
                                        for((an, list) in task.listeners)
                                            list.onFinish(task.size, an)
                                    }
                                    result
                                }
                                .singleOrError()
                                .cast(Any::class.java)
                                // Errors are reported to the listeners and swallowed so the queue keeps running
                                .onErrorResumeNext { t ->
                                    handler.post {
                                        if (downloadOperationIdMap[task.id] === task)
                                            downloadOperationIdMap.remove(task.id)
                                        if (t is CancelDownloadException) {
                                            for ((an, list) in task.listeners)
                                                list.onStop(an)
                                        } else {
                                            for ((an, list) in task.listeners)
                                                list.onError(t, an)
                                        }
                                    }
                                    // Errors become a placeholder value so one failed download
                                    // does not end the queue.
                                    Single.just(Any())
                                }
                                .toFlowable()
                    }
                }, THREAD_POOL)
                .subscribe({
                    //do nothing
                },
                        {
                            Log.e("CCC", "onError download: $it")
                        })
    }

    /**
     * skip is both the offset passed to the HTTP call and the file position where writing resumes.
     */
    private fun downloadFile(skip: Long,
                             size: Long,
                             url: String,
                             absolutePath: String,
                             cancel: CancelDownload,
                             listener: ProgressListener?) : Single<Any> =
            httpMediaHelper
                    .downloadFile(skip, url)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // The emitter is handed to the write loop so disposal of this Single also
                        // stops the copy.
                        Single.create<Any> { singleSubscriber ->
                            if (writeResponseBodyToDisk(it, absolutePath, skip, size, cancel, singleSubscriber, listener))
                                singleSubscriber.onSuccess(Any())
                            else
                                singleSubscriber.onError(Throwable("File $absolutePath is not created"))
                        }
                    }

    /**
     * Returns true at end of stream and false on IOException; CancelDownloadException is not an
     * IOException, so it escapes and Single.create turns it into onError.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody,
                                        absolutePath: String,
                                        skip: Long,
                                        size: Long,
                                        cancel: CancelDownload,
                                        cancellable: SingleEmitter<Any>,
                                        listener: ProgressListener?): Boolean {
        try {
            val futureStudioIconFile = File(absolutePath)

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var randomAccessFile: RandomAccessFile? = null

            try {
                val fileReader = ByteArray(DEFAULT_BUFFER_SIZE)
                var fileSizeDownloaded: Long = skip
                inputStream = body.byteStream()

                // With no offset the file is created or truncated; otherwise it is opened
                // read-write and written from the end of the existing bytes.
                if(skip == 0.toLong())
                    outputStream = FileOutputStream(futureStudioIconFile)
                else {
                    // Resume a partial download at the already written offset
                    randomAccessFile = RandomAccessFile(futureStudioIconFile, "rw")
                    randomAccessFile.seek(skip)
                }

                var currentPercentage = 0
                while (true) {
                    // Checked before every read, so a cancel takes effect after at most one more
                    // buffer.
                    if(cancellable.isDisposed || cancel.cancel)
                        throw CancelDownloadException("Download is canceled")
                    val read = inputStream.read(fileReader)

                    if (read == -1) {
                        break
                    }

                    if(outputStream != null)
                        outputStream.write(fileReader, 0, read)
                    else
                        randomAccessFile!!.write(fileReader, 0, read)

                    fileSizeDownloaded += read.toLong()
                    // With size 1000 and 25 bytes written, percentage is 2, which meets the 0 + 2
                    // threshold and sends an update; updates come roughly every two percent.
                    var percentage = (100 * fileSizeDownloaded / size).toInt()
                    if(percentage >= currentPercentage + 2) {
                        // Stores the reported percentage so the next update needs two more points.
                        with(currentPercentage) { currentPercentage = percentage }
                        listener?.update(fileSizeDownloaded, size)
                    }
                }

                // Only the stream path is flushed; RandomAccessFile writes go straight to the
                // file.
                outputStream?.flush()
                return true
            } catch (e: IOException) {
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
                randomAccessFile?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }

    internal interface ProgressListener {
        fun update(progress: Long, size: Long)
    }

    /**
     * progress is set in addTask and then only inside main-thread posts.
     */
    internal class Task(
        val id: String,
        val url: String,
        val fileName: String,
        val type: MessageType,
        val size: Long,
        val cancel: CancelDownload,
        val listeners: HashMap<String, DownloadProgressListener>) {
        var progress = 0.toLong()
    }

    /**
     * A mutable holder so the flag set by cancel is the same object the write loop reads.
     */
    internal data class CancelDownload(var cancel: Boolean)

    /**
     * Raised by the write loop on cancel and told apart from other errors so listeners get onStop
     * rather than onError.
     */
    class CancelDownloadException(msg: String) : Exception(msg)

    /**
     * anchor names which registered listener a callback is for, and total is the expected file
     * size.
     */
    interface DownloadProgressListener {
        fun onProgress(total: Long, progress: Long, anchor: String)
        fun onFinish(total: Long, anchor: String)
        fun onError(err: Throwable, anchor: String)
        fun onStop(anchor: String)
    }

    companion object {
        /**
         * Passed to flatMap as its concurrency limit.
         */
        private const val THREAD_POOL = 3
        /**
         * Bytes read from the response per loop pass.
         */
        private const val DEFAULT_BUFFER_SIZE = 4096
    }
}
