/*
 * Lists chat kinds, each with a numeric code; Gson reads them by the string names in
 * SerializedName, while fromValue turns a code back into a constant through a map built once.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.TreeMap

enum class ChatType(val value: Int) : Serializable {
    ERROR(-1),

    @SerializedName("dialog")
    DIALOG(1),

    @SerializedName("group")
    GROUP(2),

    @SerializedName("channel")
    CHANNEL(3),

    @SerializedName("board")
    BOARD(4),

    @SerializedName("self_chat")
    MYSELF(5),

    @SerializedName("news")
    NEWS(6),

    @SerializedName("consultation")
    CONSULTATION(7);

    companion object {
        private val map = TreeMap<Int, ChatType>()

        init {
            for (type in ChatType.values()) {
                map[type.value] = type
            }
        }

        /**
         * An unknown code such as 9 gives null, while -1 gives ERROR.
         */
        fun fromValue(value: Int) = map[value]
    }
}
