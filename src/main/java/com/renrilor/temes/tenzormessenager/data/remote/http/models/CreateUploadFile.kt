/*
 * Gson request body describing a file to upload: owning profile, size as a Long, original name,
 * MIME type, and a MessageType serialized under file_type.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.google.gson.annotations.SerializedName

data class CreateUploadFile(
    @SerializedName("profile_id") val profileId: String,
    @SerializedName("file_size") val size: Long,
    @SerializedName("origin_name") val name: String,
    @SerializedName("file_mimetype") val mimeType: String,
    @SerializedName("file_type") val messageType: MessageType
)
