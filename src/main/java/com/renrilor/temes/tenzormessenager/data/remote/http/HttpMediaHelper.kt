/*
 * Builds the URLs and multipart or header payloads for media transfers and passes them to
 * TenzorMediaService, returning its Rx Single unchanged. Every upload URL is rooted at
 * globalSetting.baseUploadMediaUrl, which is read at call time. Avatars go to /avatars/ and
 * one-shot byte uploads to /files/. Chunked documents use /documents/ for the begin call and
 * /documents/{id} paths for the chunk PATCH, the finish POST and the offset HEAD. Downloads take a
 * full URL from the caller. Nothing is sent until the caller subscribes to the returned Single.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import android.webkit.MimeTypeMap

import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUploadFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.google.gson.Gson

import io.reactivex.Single

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

class HttpMediaHelper(
        private val tenzorMediaService: TenzorMediaService,
        private val gson: Gson,
        private val globalSetting: GlobalSetting
) {

    fun uploadAvatar(profileId: String,
                     localUrl: String,
                     callback: ProgressRequestBody.UploadCallbacks?): Single<UploadFile> {
        val file = File(localUrl)

        // The extension is lowercased before lookup, and an unknown or missing extension falls
        // back to application/binary, so a MIME string is always available for MediaType.parse
        // below.
        val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.toLowerCase())
                ?: "application/binary"

        val description = RequestBody.create(MediaType.parse("text/plain"), profileId)

        // The multipart file part is always named "tenzor_file", whatever the local file name is,
        // and progress goes to the optional callback while the body is written.
        val fileBody = MultipartBody.Part.createFormData("file", "tenzor_file", ProgressRequestBody(file, MediaType.parse(mimeType)!!, callback))

        val url = "${globalSetting.baseUploadMediaUrl}/avatars/"

        return tenzorMediaService.uploadAvatar(url, description, fileBody)
    }


    fun uploadChunkBegin(createUploadFile: CreateUploadFile): Single<ChunkUpload> {
        val url = "${globalSetting.baseUploadMediaUrl}/documents/"
        return tenzorMediaService.uploadChunkBegin(url,
                createUploadFile)
    }

    @Throws(IOException::class)
    fun uploadChunk(id: String, file: File, offset: Long, listener: UploadChunkBody.UploadCallbacks): Single<ChunkUpload> {
        // Anonymous HashMap subclass filled in its initializer. The Upload-Offset header carries
        // the byte position this chunk starts at, which is the same offset handed to
        // UploadChunkBody.
        val head = object: HashMap<String, String>(){
            init {
                put("Upload-Offset", "$offset")
            }
        }
        val fileBody = MultipartBody.Part.createFormData("chunk", "tenzor_file", UploadChunkBody(file, offset, listener))

        // The chunk URL ends with a slash, but the finish and offset-check URLs for the same id do
        // not.
        val url = "${globalSetting.baseUploadMediaUrl}/documents/$id/"

        return tenzorMediaService.uploadChunk(url,
                head,
                fileBody)
    }

    fun uploadChunkFinish(fileId: String): Single<UploadedFile> {
        val url = "${globalSetting.baseUploadMediaUrl}/documents/$fileId"
        return tenzorMediaService.uploadChunkFinish(url)
    }

    fun checkUploadedOffset(fileId: String): Single<Response<Void>> {
        val url = "${globalSetting.baseUploadMediaUrl}/documents/$fileId"
        return tenzorMediaService.checkUploadedOffset(url)
    }

    fun uploadFile( byteArray: ByteArray,
                    profileId: String,
                    messageType: MessageType,
                    fileName: String,
                    mimeType: String,
                    listener: UploadChunkBody.UploadCallbacks): Single<UploadedFile> {

        val fileBody = UploadFileBody(byteArray, mimeType, listener)
        val description = RequestBody.create(MediaType.parse("text/plain"), profileId)
        // Gson serialises the MessageType to JSON and the double quotes are stripped, so a value
        // that serialises as a JSON string is sent as its bare text in the file_type part.
        val type = RequestBody.create(MediaType.parse("text/plain"), gson.toJson(messageType, MessageType::class.java).replace("\"", ""))
        val file = MultipartBody.Part.createFormData("file", "tenzor_file", fileBody)

        val url = "${globalSetting.baseUploadMediaUrl}/files/"

        return tenzorMediaService.uploadFile(url, description, type, file)
    }

    fun downloadFile(skip: Long, url: String): Single<ResponseBody> {
        val head = object: HashMap<String, String>(){
            init {
                // The open-ended range asks for the bytes from skip to the end, so a download can
                // resume after skip bytes; a skip of 0 requests the whole body.
                put("Range", "bytes=$skip-")
                put("ForGD", "true")
            }
        }
        return tenzorMediaService.downloadFile(head,
                url)
    }
}
