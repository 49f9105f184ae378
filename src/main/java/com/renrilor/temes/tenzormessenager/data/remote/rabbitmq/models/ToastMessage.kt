/*
 * Wraps a single optional text field that Gson reads from JSON.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class ToastMessage(
    @SerializedName("text") val text: String?
)
