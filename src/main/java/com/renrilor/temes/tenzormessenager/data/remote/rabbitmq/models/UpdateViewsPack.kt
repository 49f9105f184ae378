/*
 * Groups the per-message view counts for one chat, parsed by Gson from JSON.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

data class UpdateViewsPack(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("messages") val updatedViewsMessages: List<UpdatedViewsMessages>,
)
{
    /**
     * Each entry is keyed by local id; forward has this same type, so a forwarded message can
     * carry its source message's count.
     */
    data class UpdatedViewsMessages(
        @SerializedName("chat_id") val chatId: String?,
        @SerializedName("local_id") val localId: Long,
        @SerializedName("views") val countViews: Int?,
        @SerializedName("forward_from") val forward: UpdatedViewsMessages?
    )
}
