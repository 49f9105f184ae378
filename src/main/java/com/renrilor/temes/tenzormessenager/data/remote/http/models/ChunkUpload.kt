/*
 * Gson model for a chunked upload, holding its id, MIME type, size and current upload offset.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ChunkUpload(
    @SerializedName("_id")
    val id: String,
    @SerializedName("upload_offset")
    val offset: Long,
    @SerializedName("mimetype")
    val mimeType: String,
    @SerializedName("size")
    val size: Long
)
