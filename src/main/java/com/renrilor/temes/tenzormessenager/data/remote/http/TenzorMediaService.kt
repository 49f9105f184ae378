/*
 * Retrofit interface for the media endpoints. Every method takes its full address through @Url, so
 * the URL built in HttpMediaHelper replaces the Retrofit instance's base URL. Each call yields an
 * RxJava Single that emits the parsed response body, or the raw Response for the HEAD call.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChunkUpload
import com.renrilor.temes.tenzormessenager.data.remote.http.models.CreateUploadFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadFile
import com.renrilor.temes.tenzormessenager.data.remote.http.models.UploadedFile

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface TenzorMediaService{

    @Multipart
    @POST
    fun uploadAvatar(@Url url: String, @Part("profile_id") profileId: RequestBody,
                     @Part file: MultipartBody.Part): Single<UploadFile>


    @POST
    fun uploadChunkBegin(@Url url: String,
                            @Body createUploadFile: CreateUploadFile): Single<ChunkUpload>



    /**
     * PATCH with a per-call header map, which carries the Upload-Offset header for each chunk.
     */
    @Multipart
    @PATCH
    fun uploadChunk(@Url url: String,
                               @HeaderMap headerMap: HashMap<String, String>,
                               @Part file: MultipartBody.Part): Single<ChunkUpload>

    @POST
    fun uploadChunkFinish(@Url url: String): Single<UploadedFile>

    /**
     * The third part is sent under the name file_type and holds the message type text that
     * HttpMediaHelper builds.
     */
    @Multipart
    @POST
    fun uploadFile(@Url url: String, @Part("profile_id") profileId: RequestBody, @Part("file_type") fileSize: RequestBody, @Part file: MultipartBody.Part): Single<UploadedFile>

    /**
     * HEAD returns no body, so the Response wrapper is emitted to let the caller read the status
     * and headers.
     */
    @HEAD
    fun checkUploadedOffset(@Url url: String): Single<Response<Void>>

    @Streaming
    @GET
    fun downloadFile(@HeaderMap headers: Map<String, String>,
                     @Url url: String): Single<ResponseBody>
}
