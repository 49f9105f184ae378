/*
 * Gson model holding one integer under the JSON key "code".
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class UpdateStatusCar(
        @SerializedName("code") val status: Int,
)
