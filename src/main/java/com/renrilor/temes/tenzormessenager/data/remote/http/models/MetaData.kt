/*
 * Holds media metadata: integer height and width, a Long duration, and optional artist and album
 * strings.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

class MetaData(
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("duration") val duration: Long,
    @SerializedName("artist") val artist: String?,
    @SerializedName("album") val album: String?)
