/*
 * Gson model of a picture record whose JSON keys differ from the property names, e.g. file maps to
 * fileUrl.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class PictureFull(
        @SerializedName("id") val id: String,
        @SerializedName("is_active") val active: Boolean,
        @SerializedName("theme") val themeId: String,
        @SerializedName("file") val fileUrl: String
)
