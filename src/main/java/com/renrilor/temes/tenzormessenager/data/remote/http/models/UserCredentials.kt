/*
 * Bundles the password and username with the init Settings and the profile User, each nested
 * object parsed by its own model.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class UserCredentials(
    @SerializedName("password")
    val password:String,
    @SerializedName("username")
    val username:String,
    @SerializedName("init")
    val settings: Settings,
    @SerializedName("profile")
    val user:User

)
