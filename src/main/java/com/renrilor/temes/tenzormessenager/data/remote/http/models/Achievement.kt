/*
 * Gson maps an achievement's JSON onto this record, with its details held in a nested Info.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Achievement(
	@SerializedName("id")
	val id: String,

	@SerializedName("info")
	val info: Info,

	@SerializedName("created_at")
	val createTime: Date
) {
	/**
	 * The JSON code field lands in pictureId.
	 */
	data class Info(
		@SerializedName("name")
		val name: String,

		@SerializedName("created_at")
		val createTime: Date,

		@SerializedName("code")
		val pictureId: Int
	)
}
