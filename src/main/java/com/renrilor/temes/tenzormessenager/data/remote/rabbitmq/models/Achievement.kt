/*
 * Gson model pairing an integer level with a nullable code read from new_achievement.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

class Achievement(
    @SerializedName("level")
    val level: Int,
    @SerializedName("new_achievement")
    val code: String?
) {
}
