/*
 * Maps a user profile from JSON, where last_login and last_consultation_at become java.util.Date
 * values in whatever date format the Gson instance is set up to accept.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The nickname key fills name, and the true default for active applies only to Kotlin constructor
 * calls, since Gson sets each field straight from JSON.
 */
data class User(
    @SerializedName("id")
    val id:String,
    @SerializedName("is_active")
    val active: Boolean? = true,
    @SerializedName("phone")
    val phone:String,
    @SerializedName("avatar")
    val avatar:String?,
    @SerializedName("nickname")
    val name:String?,
    @SerializedName("last_login")
    val lastSeen: Date?,
    @SerializedName("consultant_type_id")
    val consultantTypeId:String?,
    @SerializedName("last_consultation_at")
    val lastConsultationAt:Date?,
    @SerializedName("profile_type")
    val profileType: ProfileType,
)
