/*
 * Loads one chunk of a file into memory when constructed, starting at byte offset skip and at most
 * 1 MiB long, then sends it as an octet-stream OkHttp body. The constructor checks the buffered
 * size against contentLength. writeTo sends the chunk in 2048-byte pieces and reports progress
 * against the whole file through the optional callbacks.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class UploadChunkBody @Throws(IOException::class)
constructor(val file: File,
            val skip: Long,
            val uploadCallbacks: UploadChunkBody.UploadCallbacks?) : RequestBody() {
    private val byteArrayOutputStream: ByteArrayOutputStream

    override fun contentType(): MediaType {
        return MediaType.parse("application/octet-stream")!!
    }

    init {
        byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(DEFAULT_FILE_BUFFER_SIZE)
        val fileSize = contentLength()
        var uploaded = 0
        val fileInputStream = FileInputStream(file)
        try {
            // skip may move fewer bytes than asked, and the chunk must start exactly at the
            // offset, so a short skip throws.
            val realSkip = fileInputStream.skip(skip)
            if (realSkip != skip) {
                throw IllegalArgumentException(javaClass.name + " error: realSkip != skip")
            }

            var read: Int
            while (true) {
                read = fileInputStream.read(buffer)
                byteArrayOutputStream.write(buffer, 0, read)

                if (read > 0) {
                    uploaded += read
                }
                // Reading stops at end of file or once contentLength bytes are read; for example,
                // 128 full 8192-byte reads fill a 1,048,576-byte chunk.
                if (read == -1 || uploaded >= fileSize) {
                    break
                }

            }
        } finally {
            fileInputStream.close()
        }
        if (byteArrayOutputStream.size().toLong() != contentLength()) {
            throw IllegalArgumentException(javaClass.name + " error: wrong chunk size")
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // Progress counts from skip, so it tracks the whole file: with skip 1,048,576 on a
        // 3,145,728-byte file, this chunk moves progress from 33% to 66%.
        var uploaded = skip

        val fileLength = file.length()
        var progress = 0
        val bufferSize = DEFAULT_BUFFER_SIZE
        val buffer = byteArrayOutputStream.toByteArray()

        byteArrayOutputStream.use { byteArrayOutputStream ->

            var index = 0
            do {
                val size = if (buffer.size - index > bufferSize) bufferSize else buffer.size - index
                sink.write(buffer, index, size)
                index += size
                uploaded += size.toLong()

                val localProgress = (100 * uploaded / fileLength).toInt()
                // A callback fires only after the percentage has risen at least two points since
                // the last one.
                if (localProgress >= progress + 2) {
                    if (uploadCallbacks != null) {
                        uploadCallbacks.onProgressUpdate(uploaded, fileLength)
                    }
                    progress = localProgress
                }
            } while (index < buffer.size)
        }
    }

    /**
     * For example, a 3,000,000-byte file with skip 2,097,152 gives 902,848 bytes, which is the
     * final chunk.
     */
    override fun contentLength(): Long {
        val contentLength = file.length() - skip
        // chunks are at most 1 MiB
        return if (contentLength >= 1048576L) 1048576L else contentLength
    }

    interface UploadCallbacks {
        fun onProgressUpdate(progress: Long, total: Long)
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
        private const val DEFAULT_CHUNK_COUNT = 128
        private const val DEFAULT_FILE_BUFFER_SIZE = DEFAULT_BUFFER_SIZE * 4
    }
}
