/*
 * Gson model of a theme record; it implements Serializable for Java serialization, which also
 * needs the runtime Language value to be serializable.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Theme(
        @SerializedName("id") val id: String,
        @SerializedName("is_active") val active: Boolean,
        @SerializedName("name") val name: String?,
        @SerializedName("code") val code: Int,
        @SerializedName("version") val version: Long,
        @SerializedName("product_id") val productId: String,
        @SerializedName("language") val language: Language,
): Serializable
