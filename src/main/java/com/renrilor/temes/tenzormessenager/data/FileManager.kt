package com.renrilor.temes.tenzormessenager.data

import android.app.Application
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.renrilor.temes.tenzormessenager.data.ui.models.FileModelUI
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File

/**
 * The device's files as the OS provides them: folders of the shared storage, and the music, image
 * and video files that MediaStore knows.
 */
class FileManager(private val application: Application) {

    /** The shared storage's root, ending with a separator (e.g. "/storage/emulated/0/"). */
    val mountPoint: String
        get() = Environment.getExternalStorageDirectory().absolutePath + File.separator

    /** The entries of a folder, each typed by its extension; an unreadable folder gives none. */
    fun getListDirectory(path: String): List<FileModelUI> =
        File(path).listFiles()?.map { mapFile(it) } ?: emptyList()

    val musicRx: Flowable<FileModelUI>
        get() = mediaRx(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, FileModelUI.MUSIC_EXT)

    val imagesRx: Flowable<FileModelUI>
        get() = mediaRx(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FileModelUI.PHOTO_EXT)

    val videoRx: Flowable<FileModelUI>
        get() = mediaRx(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, FileModelUI.VIDEO_EXT)

    private fun mapFile(file: File) = if (file.isDirectory) FileModelUI(file, false)
        else FileModelUI(file, false, FileModelUI.getFileType(application, file.extension))

    private fun mediaRx(uri: Uri, type: Int): Flowable<FileModelUI> =
        Flowable.create<FileModelUI>({ emitter ->
            try {
                application.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    val column = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    while (it.moveToNext() && !emitter.isCancelled) {
                        it.getString(column)?.let { path -> emitter.onNext(FileModelUI(File(path), false, type)) }
                    }
                }
                emitter.onComplete()
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }, BackpressureStrategy.BUFFER)
}
