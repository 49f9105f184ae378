/*
 * Wraps a single user id, written to or read from JSON under the key recipient.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class UserId(
    @SerializedName("recipient")
    val userId: String
)
