/*
 * Models media attachments as a sealed hierarchy whose shared fields map to JSON keys through
 * Gson's SerializedName annotations and which can be Java-serialized. Each subclass passes its
 * values up to the private constructor, and Audio and Video each add a duration.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The private constructor lets only the nested subclasses extend BaseMedia, so a when over its
 * subtypes can be exhaustive.
 */
sealed class BaseMedia private constructor(
    @SerializedName("id") var id: String,
    @SerializedName("url") var url: String,
    @SerializedName("name") var name: String,
    @SerializedName("thumbnail") var thumbUrl: String?,
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int,
    @SerializedName("size") var size: Long
) : Serializable {

    class Audio(
        id: String,
        url: String,
        name: String,
        thumbUrl: String?,
        width: Int,
        height: Int,
        size: Long,
        @SerializedName("duration") var duration: Long
    ) : BaseMedia(id, url, name, thumbUrl, width, height, size), Serializable

    class Image(
        id: String,
        url: String,
        name: String,
        thumbUrl: String?,
        width: Int,
        height: Int,
        size: Long
    ) : BaseMedia(id, url, name, thumbUrl, width, height, size), Serializable

    class Video(
        id: String,
        url: String,
        name: String,
        thumbUrl: String?,
        width: Int,
        height: Int,
        size: Long,
        @SerializedName("duration") var duration: Long
    ) : BaseMedia(id, url, name, thumbUrl, width, height, size), Serializable

    /**
     * File takes no dimensions and always stores width and height as 0.
     */
    class File(
        id: String,
        url: String,
        name: String,
        thumbUrl: String?,
        size: Long
    ) : BaseMedia(id, url, name, thumbUrl, 0, 0, size), Serializable
}
