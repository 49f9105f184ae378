/*
 * Gson-mapped link with a url, content as ImageWord items and optional metadata, and Serializable
 * for Java serialization.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Link(
        @SerializedName("url") val url: String,
        @SerializedName("content") val content: List<ImageWord>,
        @SerializedName("meta") val meta: Metadata?
) : Serializable
