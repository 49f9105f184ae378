/*
 * Wraps one hash string from the JSON key "hash"; the value may be null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Hash(@SerializedName("hash") val hash: String?)
