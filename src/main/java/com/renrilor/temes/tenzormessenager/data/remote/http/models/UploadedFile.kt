/*
 * Describes a stored file as Gson reads it, keyed by _id, with a list of Image thumbnails and a
 * MetaData object taken from media_data.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * Each nested thumbnail and the media_data object are parsed through their own models'
 * annotations.
 */
data class UploadedFile(
    @SerializedName("_id")
    val id:String,
    @SerializedName("size")
    val size:Long,
    @SerializedName("name")
    val name:String,
    @SerializedName("mimetype")
    val mimetype:String,
    @SerializedName("url")
    val url:String,
    @SerializedName("thumbnails")
    val thumbnails:List<Image>,
    @SerializedName("media_data")
    val metadata: MetaData
)
