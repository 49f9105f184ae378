/*
 * Gson model of a ban flag with the list of affected profiles.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ProfileBans(
        @SerializedName("is_ban") val isBan: Boolean,
        @SerializedName("profiles") val profiles: List<SimpleProfileModel>
)
