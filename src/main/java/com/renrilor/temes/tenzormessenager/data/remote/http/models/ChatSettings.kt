/*
 * Holds a chat's settings, mapped by Gson from snake_case JSON keys; every field is nullable, so
 * any key the payload lacks can come through as null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ChatSettings(
    @SerializedName("id")
    val chatId: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("is_private")
    val `private`: Boolean?,
    @SerializedName("is_story")
    val story: Boolean?,
    @SerializedName("creator")
    val creatorId: String?,
    @SerializedName("notify_after")
    val remindPeriod: Int? = null
)
