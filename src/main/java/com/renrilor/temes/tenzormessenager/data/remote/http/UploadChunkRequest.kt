/*
 * Buffers one slice of a file, starting at a byte offset and capped at a fixed chunk size, then
 * sends it as the body of a PATCH request over HttpURLConnection. The constructor does all the
 * file reading, so a bad offset or a wrong read size fails before any network work. write() then
 * streams the in-memory bytes in small segments and reports progress against the whole file. A 201
 * response is parsed from JSON into a ChunkUpload, and any other status is logged and raised as an
 * HttpException.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import android.util.Log
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class UploadChunkRequest(
    val gson: Gson,
    val file: File,
    val skip: Long,
    val url: String,
    val uploadCallbacks: UploadCallbacks?
) {
    /**
     * Holds the chunk bytes read in init, and write() sends exactly these bytes.
     */
    private val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()

    init {
        val buffer = ByteArray(DEFAULT_FILE_BUFFER_SIZE)
        val fileInputStream = FileInputStream(file)
        // skip() can return fewer bytes than asked, for example when the offset is past the end of
        // the file, so a mismatch aborts construction.
        val realSkip = fileInputStream.skip(skip)
        if (realSkip != skip) {
            fileInputStream.close()
            throw IllegalArgumentException("${(this.javaClass.name)} error: realSkip != skip")
        }

        val contentLength = contentLength()
        var uploaded = 0
        fileInputStream.use { inputStream ->
            var readed = 0
            // Reads in 8 KiB blocks until contentLength bytes are held or the file ends, and the
            // also-block stores the read count before the -1 comparison.
            while (uploaded < contentLength && inputStream.read(buffer).also { readed = it } != -1) {
                byteArrayOutputStream.write(buffer, 0, readed)
                if (readed > 0) uploaded += readed
            }
        }

        // Makes the buffered size equal the Content-Length header that write() later sends.
        if (byteArrayOutputStream.size().toLong() != contentLength)
            throw IllegalArgumentException("${(this.javaClass.name)} error: wrong chunk size")
    }

    fun write(): ChunkUpload {
        val url = URL(url)
        val connection = when {
            this.url.startsWith("http") -> {
                url.openConnection() as HttpURLConnection
            }
            this.url.startsWith("https") -> {
                url.openConnection() as HttpsURLConnection
            }
            else -> throw IllegalArgumentException("Bad url address")
        }
        var out: OutputStream? = null
        var inputStream: InputStream? = null
        try {
            connection.readTimeout = 25000
            connection.connectTimeout = 25000
            connection.useCaches = false
            connection.doInput = true
            connection.doOutput = true
            connection.requestMethod = "PATCH"
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.setRequestProperty("Content-Length", contentLength().toString())
            // The offset sent is the constructor's skip, so the server is told where this chunk
            // begins in the file.
            connection.setRequestProperty("Upload-Offset", skip.toString())
            connection.setRequestProperty("Connection", "Keep-Alive")
            out = connection.outputStream

            // Progress is measured against the full file length, not the chunk, and starts from
            // skip, so earlier chunks count as already sent.
            val contentLength = file.length()
            var progressSent = skip
            var lastProgress = 0
            var offset = 0
            byteArrayOutputStream.toByteArray().let { bytes ->
                byteArrayOutputStream.use { inputStream ->
                    do {
                        // Splits the chunk into 2048-byte writes. The do-while runs once even for
                        // an empty chunk and writes zero bytes.
                        val segmentSize: Int = if ((bytes.size - offset) > DEFAULT_BUFFER_SIZE) {
                            DEFAULT_BUFFER_SIZE
                        } else {
                            bytes.size - offset
                        }

                        out.write(bytes, offset, segmentSize)
                        offset += segmentSize
                        progressSent += segmentSize
                        // Example: a 10,000,000-byte file at skip 0 gives 100*2048/10,000,000 = 0
                        // after one segment, so nothing is reported until progress reaches 2.
                        val progress = if (contentLength > 0) (100 * progressSent / contentLength).toInt() else 0
                        if (progress >= lastProgress + 2) {
                            lastProgress = progress
                            uploadCallbacks?.onProgressUpdate(
                                progressSent,
                                contentLength
                            )
                        }
                    } while (offset < bytes.size)
                }
            }

            out.flush()
            out.close()

            when {
                // Any status other than 201, including other 2xx codes, takes the failure path.
                connection.responseCode != 201 -> {
                    inputStream = connection.errorStream
                    val bufferedReader = BufferedReader(inputStream.reader())
                    val stringBuilder = StringBuilder()
                    var line = bufferedReader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = bufferedReader.readLine()
                    }
                    bufferedReader.close()

                    Log.e("CCC", "errorStream: $stringBuilder")
                    // The error body is only logged, and the thrown exception carries the status
                    // code with an empty body.
                    return throw HttpException(Response.error<Any>(connection.responseCode, ResponseBody.create(null, "")))
                }
                else -> {
                    inputStream = connection.inputStream

                    val bufferedReader = BufferedReader(inputStream.reader())
                    val stringBuilder = StringBuilder()
                    var line = bufferedReader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = bufferedReader.readLine()
                    }
                    bufferedReader.close()

                    // The lines of the success body are joined without separators before JSON
                    // parsing.
                    return gson.fromJson(
                        stringBuilder.toString(),
                        object : TypeToken<ChunkUpload>() {}.type
                    )
                }
            }
        } finally {
            // Runs on success and on failure so the streams and the connection are released, and
            // out may be closed here a second time.
            out?.close()
            inputStream?.close()

            connection.disconnect()
        }
    }

    private fun contentLength(): Long {
        val fileLength = file.length()
        val contentLength = fileLength - skip

        // Caps each chunk. For example, a 5,000,000-byte file at skip 4,000,000 leaves 1,000,000
        // bytes, which is below 2,113,536 and is used as is.
        return if (contentLength >= DEFAULT_CHUNK_SIZE) DEFAULT_CHUNK_SIZE else contentLength
    }

    interface UploadCallbacks {
        fun onProgressUpdate(progress: Long, total: Long)
    }

    companion object {
        private const val DEFAULT_FILE_BUFFER_SIZE: Int = 8 * 1024
        private const val DEFAULT_BUFFER_SIZE: Int = 2048
        private const val DEFAULT_CHUNK_COUNT: Int = 258
        /**
         * 258 * 8192 = 2,113,536 bytes per chunk, a whole number of 8 KiB read blocks.
         */
        private const val DEFAULT_CHUNK_SIZE: Long = DEFAULT_CHUNK_COUNT * DEFAULT_FILE_BUFFER_SIZE.toLong()
    }
}
