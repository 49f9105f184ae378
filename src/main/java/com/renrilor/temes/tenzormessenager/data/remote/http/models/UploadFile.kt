/*
 * Holds one file record that Gson reads from JSON, mapping snake_case keys such as tmb_url onto
 * Kotlin properties.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/**
 * Width and height are primitive Ints, so Gson leaves them at zero when those keys are absent.
 */
data class UploadFile(
    @SerializedName("id")
    val id:String,
    @SerializedName("tmb_url")
    val thumbUrl:String,
    @SerializedName("size")
    val size:Long,
    @SerializedName("mimetype")
    val mimetype:String,
    @SerializedName("width")
    val width:Int,
    @SerializedName("height")
    val height:Int,
    @SerializedName("url")
    val url:String
)
