/*
 * Pairs a current and a new integer value, both read by Gson from JSON.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

class Transaction(
    @SerializedName("current_value") val currentValue: Int,
    @SerializedName("new_value") val newValue: Int
)
