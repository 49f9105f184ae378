/*
 * Holds one chat from an HTTP response, decoded by Gson, which fills each property from the JSON
 * key named in its @SerializedName annotation.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Several names differ from their keys, such as messageCount for count_message and remindPeriod
 * for notify_after; renaming a property is harmless, but editing an annotation string changes
 * which key fills it.
 */
data class Chat(
        @SerializedName("id") val id: String,
        @SerializedName("updated_at") val updatedAt: Date,
        @SerializedName("created_at") val createdAt: Date,
        @SerializedName("last_message_at") val lastMessageAt: Date?,
        @SerializedName("last_consultation_at") val lastConsultationAt: Date?,
        @SerializedName("is_active") val active: Boolean,
        @SerializedName("chat_type") val chatType: ChatType,
        @SerializedName("name") val name: String?,
        @SerializedName("avatar") val avatar: String?,
        @SerializedName("count_message") val messageCount: Long,
        @SerializedName("driver_id") val driverId: String?,
        @SerializedName("is_private") val isPrivate: Boolean,
        @SerializedName("is_story") val isStory: Boolean,
        @SerializedName("creator_id") val creatorId: String?,
        @SerializedName("delete_for_everyone_count") val deleteForEveryone: Int,
        @SerializedName("notify_after") val remindPeriod: Int?
)
