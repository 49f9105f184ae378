/*
 * Keeps the app's media files under filesDir/Temes, with one subfolder per message type, and
 * checks whether a transferred file is already stored there. The companion helpers build folder
 * and file paths from a message type, a media id and a file name's extension.
 * createParentMediaFolderHierarchy has to succeed before files are written to these paths. Any
 * call that constructs TransferUtils needs the injection component to be ready. FileInfoRunnable
 * combines the two existence checks and posts the answer to the main thread, and rotateBitmap
 * straightens decoded images using their EXIF orientation.
 */
package com.renrilor.temes.tenzormessenager.data.remote.transfers

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper

import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.DispatchQueue
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType

import java.io.File
import java.io.IOException

import javax.inject.Inject

class TransferUtils {

    @Inject
    lateinit var application: Application

    /**
     * App.applicationComponent must be set before construction, or the !! throws; companion
     * helpers that call TransferUtils() share this precondition.
     */
    init {
        App.applicationComponent!!.inject(this)
    }

    companion object {

        const val PARENT_FOLDER: String = "Temes"
        const val IMAGE_FOLDER: String = "Image"
        const val VIDEO_FOLDER: String = "Video"
        const val AUDIO_FOLDER: String = "Audio"
        const val APP_UPDATES: String = "Updates"
        const val OTHER_FOLDER: String = "Other"

        val fileOperationQueue = DispatchQueue("file_operations")

        fun getFileExtension(fileName: String?): String {
            return try {
                // "pic.jpg" gives "jpg"; with no dot lastIndexOf is -1, so index 0 returns the
                // whole name, e.g. "README"; a null name throws inside the try and yields "".
                val substring = fileName!!.substring(fileName.lastIndexOf(".") + 1)
                substring
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Adds up file lengths recursively; a plain file returns its own length.
         */
        fun getFolderSize(f: File): Long {
            var size: Long = 0
            if (f.isDirectory) {
                for (file in f.listFiles()) {
                    size += getFolderSize(file)
                }
            } else {
                size = f.length()
            }
            return size
        }

        /**
         * Returns the per-type media folder path, or null if the parent folder cannot be made;
         * .nomedia is written only when the parent is first created.
         */
        fun createParentMediaFolderHierarchy(messageType: MessageType): String? {
            val instance = TransferUtils()
            val parentFolder = instance.getParentFolder()

            if (!File(parentFolder).exists()) {
                if (File(parentFolder).mkdir()) {
                    // Hides the folder's media from the system gallery
                    File(parentFolder, ".nomedia").createNewFile()
                    return createMediaFolder(parentFolder, messageType)
                }

                return null
            }

            return createMediaFolder(parentFolder, messageType)

        }

        @Throws(IOException::class)
        fun createMediaFolder(parentFolderPath: String, messageType: MessageType): String? {

            val mediaFolderName = mediaFolderName(messageType)

            val mediaFolderPath = parentFolderPath + File.separator + mediaFolderName

            // mkdir creates one level only, so the parent folder must already exist; an existing
            // folder's path is returned without changes.
            if (!File(mediaFolderPath).exists()) {
                if (File(mediaFolderPath).mkdir()) {
                    File(mediaFolderPath, ".nomedia").createNewFile()

                    return mediaFolderPath
                }

                return null
            }

            return mediaFolderPath

        }

        fun mediaFolderName(messageType: MessageType): String {

            // UNSUPPORTED goes to the Updates folder; every type not listed falls through to
            // Other.
            return when (messageType) {
                MessageType.VOICE -> AUDIO_FOLDER
                MessageType.IMAGE -> IMAGE_FOLDER
                MessageType.VIDEO -> VIDEO_FOLDER
                MessageType.UNSUPPORTED -> APP_UPDATES
                else -> OTHER_FOLDER
            }
        }

        fun buildFilePath(messageType: MessageType, mediaId: String?, fileName: String?): String {
            val mediaFolder = mediaFolderName(messageType)
            // Example: IMAGE, mediaId "x/123", fileName "pic.png" gives
            // <filesDir>/Temes/Image/123.png, because lastPathSegment keeps only the final name
            // segment.
            val localPath =
                    TransferUtils().getParentFolder() + File.separator + mediaFolder + File.separator +
                            lastPathSegment(mediaId) + "." + lastPathSegment(getFileExtension(fileName))
            return localPath
        }

        private fun lastPathSegment(value: String?): String? {
            return value?.let { File(it).name }
        }

        fun isExistFullFile(messageType: MessageType, mediaId: String?, fileName: String?, size: Long): String? {
            val localPath = buildFilePath(messageType, mediaId, fileName)

            // The file counts as complete only if its byte length equals the expected size
            // exactly.
            return if (File(localPath).length() == size) localPath else null
        }

        fun convertToPercents(total: Long, progress: Long): Int {
            // 50 of 200 gives (50*100)/200 = 25; multiplying first keeps integer precision, and a
            // zero total reports 100 instead of dividing by zero.
            return if (total != 0L) ((progress * 100) / total).toInt() else 100
        }

        /**
         * Checks existence only, not size, unlike the four-argument overload.
         */
        fun isExistFullFile(localPath: String?): Boolean {
            return localPath != null && File(localPath).exists()
        }

        @Throws(IOException::class)
        fun rotateBitmap(sourceBitmap: Bitmap, path: String): Bitmap {
            val ei: ExifInterface = ExifInterface(path)
            // Missing orientation tags read as ORIENTATION_NORMAL, which exifToDegrees maps to 0.
            val orientation: Int = ei.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            )

            val degree: Int = exifToDegrees(orientation)
            val matrix: Matrix = Matrix()
            if (degree != 0) {
                matrix.preRotate(degree.toFloat())
            }

            // With degree 0 the matrix stays identity, so a same-size copy is returned.
            val rotatedBitmap: Bitmap = Bitmap.createBitmap(
                    sourceBitmap, 0, 0,
                    sourceBitmap.width, sourceBitmap.height,
                    matrix, true
            )

            return rotatedBitmap
        }

        private fun exifToDegrees(exifOrientation: Int): Int {
            return when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }

    }

    fun getParentFolder(): String {
        return application.filesDir.absolutePath + File.separator + PARENT_FOLDER
    }

    class FileInfoRunnable constructor(
            val localPath: String?,
            val msgType: MessageType,
            val fileId: String?,
            val fileName: String?,
            val fileSize: Long,
            val onFileInfoReady: OnFileInfoReady?
    ) : Runnable {

        /**
         * Bound to the main looper, so onReady runs on the UI thread whichever thread executes
         * run().
         */
        val mainHandler: Handler = Handler(Looper.getMainLooper())

        override fun run() {
            var savedFilePath: String? = null
            // false: local file present, true: needs download, null: already saved in full
            var isDownload: Boolean? = null

            // When localPath exists, savedFilePath stays null; otherwise the derived download path
            // is checked against fileSize.
            if (TransferUtils.isExistFullFile(localPath)) {
                isDownload = false
            } else {
                savedFilePath = TransferUtils.isExistFullFile(
                        msgType,
                        fileId,
                        fileName,
                        fileSize
                )

                if (savedFilePath == null) isDownload = true

            }

            mainHandler.post {
                onFileInfoReady?.onReady(savedFilePath, isDownload)
            }
        }

        interface OnFileInfoReady {
            fun onReady(uploadPath: String?, download: Boolean?)
        }

    }

}
