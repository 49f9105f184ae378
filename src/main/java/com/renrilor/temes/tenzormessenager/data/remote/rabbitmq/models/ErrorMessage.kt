/*
 * Gson model that wraps a ReceiveMessage together with an error text and a numeric error code.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class ErrorMessage(
    @SerializedName("message")
    val message: ReceiveMessage,
    @SerializedName("error")
    val error: String,
    @SerializedName("error_code")
    val code: Int
)
