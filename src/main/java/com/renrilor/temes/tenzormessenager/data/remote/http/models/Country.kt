/*
 * Gson model for one country; the JSON key alpha2 fills countryCode and phone_code fills
 * phoneCode.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("phone_code") val phoneCode: String,
    @SerializedName("alpha2") val countryCode: String
)
