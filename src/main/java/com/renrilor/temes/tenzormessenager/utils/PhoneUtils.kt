package com.renrilor.temes.tenzormessenager.utils

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object PhoneUtils {
    /** Has the media scanner add the file to the device's gallery. */
    fun addMediaToGallery(context: Context, isVideo: Boolean, file: File) {
        MediaScannerConnection.scanFile(
            context.applicationContext, arrayOf(file.absolutePath),
            arrayOf(if (isVideo) "video/mp4" else "image/jpeg"), null
        )
    }

    /** A view intent for the file through the app's FileProvider, typed by its extension. */
    fun openFile(context: Context, file: File): Intent {
        val uri = FileProvider.getUriForFile(
            context, context.applicationContext.packageName + ".com.renrilor.temes.tenzormessenager", file
        )
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
