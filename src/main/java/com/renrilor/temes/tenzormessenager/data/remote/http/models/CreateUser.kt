/*
 * Gson request body for creating a user from phone and nickname; avatar and consultantType may be
 * null, but profileType may not.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class CreateUser(
    @SerializedName("phone") val phone: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("consultant_type") val consultantType: String?,
    @SerializedName("profile_type") val profileType: ProfileType,
)
