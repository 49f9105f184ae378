/*
 * Participant role that Gson reads and writes by its string name ("user", "admin"), while
 * fromValue maps the integer code.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.TreeMap

enum class ParticipantType(val value: Int) {
    @SerializedName("user") USER(1),
    @SerializedName("admin") ADMIN(2);

    companion object {
        private val map = TreeMap<Int, ParticipantType>()

        init {
            for (type in values()) {
                map[type.value] = type
            }
        }

        /**
         * Unknown codes fall back to USER, e.g. fromValue(3) gives USER.
         */
        fun fromValue(value: Int) = map[value] ?: USER
    }
}
