/*
 * Lists message kinds, each with a numeric value and a Gson name. The names decode JSON strings,
 * and fromValue turns integers back into entries.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models

import com.google.gson.annotations.SerializedName

import java.util.TreeMap

enum class MessageType(
    val value: Int
) {
    @SerializedName("json")
    JSON(1),
    @SerializedName("image")
    IMAGE(2),
    @SerializedName("voice")
    VOICE(3),
    @SerializedName("video")
    VIDEO(4),
    @SerializedName("document")
    DOCUMENT(5),
    @SerializedName("system")
    SYSTEM(6),
    @SerializedName("link")
    LINK(7),
    @SerializedName("gps")
    GPS(8),
    @SerializedName("route")
    ROUTE(9),
    @SerializedName("unsupported")
    UNSUPPORTED(-1);


    companion object {
        /**
         * Filled once in init from values(), so every entry is keyed by its value, including
         * UNSUPPORTED at -1.
         */
        private val map = TreeMap<Int, MessageType>()
        init {
            values().forEach {
                map.put(it.value, it)
            }
        }
        /**
         * For example, 4 gives VIDEO, while an unmapped value such as 0 falls back to UNSUPPORTED
         * instead of null.
         */
        fun fromValue(value: Int): MessageType = map[value] ?: UNSUPPORTED
    }
}
