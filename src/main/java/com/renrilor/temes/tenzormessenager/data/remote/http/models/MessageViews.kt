/*
 * Records when one profile received and read a message; either time may be null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MessageViews(
    @SerializedName("profile")
    val user: User,
    @SerializedName("received_time")
    val receivedTime: Date?,
    @SerializedName("read_time")
    val readTime: Date?)
