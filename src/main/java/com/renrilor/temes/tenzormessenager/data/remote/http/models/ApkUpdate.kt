/*
 * Gson fills this from JSON holding an update's version name, numeric code and url.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class ApkUpdate(
	@SerializedName("version")
	val version: String,

	@SerializedName("version_code")
	val versionCode: Int,

	@SerializedName("url")
	val url: String
)
