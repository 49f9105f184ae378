/*
 * Gson model of one server record tying a theme id and language code to a file URL, with a version
 * and an active flag; JSON "item_id" fills themeId.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class WordBox(
    @SerializedName("id")
    val id: String,
    @SerializedName("is_active")
    val active: Boolean,
    @SerializedName("version")
    val version: Long,
    @SerializedName("item_id")
    val themeId: String,
    @SerializedName("file")
    val url: String,
    @SerializedName("language_code")
    val language: String
)
