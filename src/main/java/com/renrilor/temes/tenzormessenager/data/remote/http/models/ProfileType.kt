/*
 * Profile categories that Gson reads by string name, with fromValue decoding integer codes through
 * a map filled in the companion init.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.TreeMap

/**
 * Type of profile data
 */
enum class ProfileType(val value: Int) {
    @SerializedName("all") ALL(-1),
    @SerializedName("forwarder") FORWARDER(1),
    @SerializedName("columned") COLUMNED(2),
    @SerializedName("driver") DRIVER(3),
    @SerializedName("admin") ADMIN(4),
    @SerializedName("consultant") CONSULTANT(5),
    @SerializedName("driver_personal") DRIVER_PERSONAL(6),
    @SerializedName("employee") EMPLOYEE(7);

    companion object {
        private val map = TreeMap<Int, ProfileType>()

        init {
            for (type in values()) {
                map[type.value] = type
            }
        }

        fun fromValue(value: Int): ProfileType{
            // Unlike the other lookups here there is no fallback: an integer absent from the map,
            // e.g. 0 or 8, makes !! throw a NullPointerException, while -1 gives ALL.
            return map[value]!!
        }
    }
}
