/*
 * Gson maps one status entry: its code and name, plus an optional chat id, current flag, icon url,
 * color and start time, which the JSON may leave null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class CarStatus(
	@SerializedName("chat_id")
	val chatId: String?,

	@SerializedName("code")
	val statusCode: Int,

	@SerializedName("name")
	val name: String,

	@SerializedName("is_current")
	val checked: Boolean?,

	@SerializedName("icon")
	val imgUrl: String?,

	@SerializedName("color")
	val color: String?,

	@SerializedName("start_time")
	val date: Date?
)
