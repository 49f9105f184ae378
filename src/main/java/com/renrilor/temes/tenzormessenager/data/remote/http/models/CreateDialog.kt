/*
 * Gson request body carrying only the profile_id of one profile.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class CreateDialog(
    @SerializedName("profile_id") val profileId: String
)
