/*
 * Gson model of nullable user fields; the JSON key "nickname" maps to name.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class UpdateUser(
        @SerializedName("phone") val phone: String?,
        @SerializedName("nickname") val name: String?,
        @SerializedName("thought") val thought: String?
)
