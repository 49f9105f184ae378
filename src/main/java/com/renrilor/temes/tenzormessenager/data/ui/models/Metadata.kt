/*
 * Gson-mapped metadata in which every field is nullable and JSON key image_url maps to imageUrl.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.google.gson.annotations.SerializedName

data class Metadata(
        @SerializedName("title") val title: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("image_url") val imageUrl: String?
)
