/*
 * Streams a file into an OkHttp request body in 2048-byte reads and reports progress to an
 * optional callback. contentLength and writeTo each read the file size separately, so they agree
 * only while the file stays unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(val file: File, val mediaType: MediaType, val uploadCallbacks: UploadCallbacks?) : RequestBody(){
    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    interface UploadCallbacks{
        fun onProgressUpdate(progress: Long, total: Long)
    }


    override fun contentType(): MediaType{
        return mediaType
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = file.length()

        val data = ByteArray(DEFAULT_BUFFER_SIZE)

        val inputStream = file.inputStream()
        var uploadedLength = 0L
        var index = 0;

        try {
            var read = inputStream.read(data)

            while (read != -1){
                sink.write(data, 0, read)
                uploadedLength += read
                // Integer percent, rounded down. A callback fires only when it passes the last
                // reported value by more than 2. For example, a 100000-byte file first reports at
                // 4% (4096 bytes) and next at 7% or more, so a final small step to 100% may go
                // unreported.
                val percentage = (100 * uploadedLength / fileLength).toInt()
                // report progress only after it advanced by more than 2 percent
                if(percentage > index + 2){
                    uploadCallbacks?.onProgressUpdate(uploadedLength, fileLength)
                    index = percentage
                }

                read = inputStream.read(data)
            }

        } finally {
            // Closed in finally so that a failed sink write does not leave the file stream open.
            inputStream.close()
        }

    }

    override fun contentLength(): Long {
        return file.length()
    }
}
