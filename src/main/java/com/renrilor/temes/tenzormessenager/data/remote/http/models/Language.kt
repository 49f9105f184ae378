/*
 * Models a language entry with id, name, code and an active flag read from the key "is_active".
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Language(
        @SerializedName("id") val id: String,
        @SerializedName("is_active") val active: Boolean,
        @SerializedName("name") val name: String,
        @SerializedName("code") val code: String)
