/*
 * Serializable word with an optional image id, which Gson reads from the text and img_id keys.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageWord(
    @SerializedName("text")
    val word: String,
    @SerializedName("img_id")
    val id: Int?
) : Serializable
