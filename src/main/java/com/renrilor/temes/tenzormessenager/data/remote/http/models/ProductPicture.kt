/*
 * Gson model mapping the JSON key code to id, with an optional name.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ProductPicture(
        @SerializedName("code") val id: Int,
        @SerializedName("name") val name: String?
)
