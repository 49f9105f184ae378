/*
 * Wraps a file with a mutable checked flag and a type code, and maps file extensions to type codes
 * and type codes to icon drawables.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import android.content.Context
import com.renrilor.temes.tenzormessenager.R
import java.io.File

data class FileModelUI(val file: File, var checked: Boolean, val typeFile: Int = FILE_EXT) {

    companion object {
        const val FILE_EXT = 1
        const val PHOTO_EXT = 2
        const val MUSIC_EXT = 3
        const val VIDEO_EXT = 4
        const val DOC_EXT = 5

        /**
         * Compares ext case-insensitively against the resource extension arrays in the order
         * document, photo, video, music. The first match wins, so an extension listed in two
         * arrays gets the earlier type, and no match returns FILE_EXT.
         */
        fun getFileType(context: Context, ext: String): Int {
            if (context.resources.getStringArray(R.array.document_ext).any { it.equals(ext, true) })
                return DOC_EXT
            if (context.resources.getStringArray(R.array.photo_ext).any { it.equals(ext, true) })
                return PHOTO_EXT
            if (context.resources.getStringArray(R.array.video_ext).any { it.equals(ext, true) })
                return VIDEO_EXT
            if (context.resources.getStringArray(R.array.music_ext).any { it.equals(ext, true) })
                return MUSIC_EXT
            return FILE_EXT
        }

        /**
         * Only DOC_EXT gets its own drawable, and every other type, including unknown codes, falls
         * back to ic_unknow_file.
         */
        fun getFileIcon(type: Int): Int = when (type) {
            PHOTO_EXT -> R.drawable.ic_unknow_file
            MUSIC_EXT -> R.drawable.ic_unknow_file
            VIDEO_EXT -> R.drawable.ic_unknow_file
            DOC_EXT -> R.drawable.ic_document
            else -> R.drawable.ic_unknow_file
        }
    }
}
