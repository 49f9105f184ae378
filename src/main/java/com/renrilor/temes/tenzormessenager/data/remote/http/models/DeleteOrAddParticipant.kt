/*
 * Gson request body holding only the profile_id of one participant.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class DeleteOrAddParticipant(
    @SerializedName("profile_id") val profileId: String
)
