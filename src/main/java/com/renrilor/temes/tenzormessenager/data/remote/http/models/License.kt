/*
 * Wraps license text; the JSON key "text" maps to the property license.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class License(@SerializedName("text") val license: String)
