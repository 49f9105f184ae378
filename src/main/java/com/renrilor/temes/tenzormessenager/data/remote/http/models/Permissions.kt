/*
 * Gson model holding one integer read from the JSON key id.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Permissions(
        @SerializedName("id") val messageDeleteTime: Int
)
