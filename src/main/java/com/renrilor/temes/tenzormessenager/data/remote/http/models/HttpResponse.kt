package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

/** Answers by endpoint: Search.Profile is one profile that a profile search gives. */
class HttpResponse {
    class Search {
        data class Profile(
            @SerializedName("id") val id: String,
            @SerializedName("phone") val phone: String,
            @SerializedName("nickname") val name: String?,
            @SerializedName("avatar") val avatar: String?
        )
    }
}
