/*
 * Wraps an in-memory byte array as an OkHttp request body and writes it to the sink in 2048-byte
 * segments, reporting progress after any segment that raises the percentage by at least two
 * points.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class UploadFileBody(
    val byteArray: ByteArray,
    val mimeType: String,
    val uploadCallbacks: UploadChunkBody.UploadCallbacks?
) : RequestBody() {
    override fun contentType(): MediaType? {
        // MediaType.parse returns null for a malformed type, so the !! makes an invalid mimeType
        // throw here.
        return MediaType.parse(mimeType)!!
    }

    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        var uploaded: Long = 0
        var lastProgress = 0

        var offset = 0
        do {
            // The do-while runs once even for an empty array, writing zero bytes.
            val segmentSize: Int = if ((byteArray.size - offset) > DEFAULT_BUFFER_SIZE) {
                DEFAULT_BUFFER_SIZE
            } else {
                byteArray.size - offset
            }

            sink.write(byteArray, offset, segmentSize)

            offset += segmentSize
            uploaded += segmentSize
            // An empty array makes contentLength 0, which counts as complete.
            val progress = if (contentLength == 0L) 100 else (100 * uploaded / contentLength).toInt()
            // Example: a 10,240-byte array reaches 20, 40, 60, 80 and 100 percent after its five
            // segments, so every segment is reported.
            if (progress >= lastProgress+2) {
                lastProgress = progress
                uploadCallbacks?.onProgressUpdate(uploaded, contentLength)
            }
        } while (offset < byteArray.size)
    }

    override fun contentLength(): Long {
        return byteArray.size.toLong()
    }

    companion object {
        private const val DEFAULT_FILE_BUFFER_SIZE: Int = 8 * 1024
        private const val DEFAULT_BUFFER_SIZE: Int = 2048
    }
}
