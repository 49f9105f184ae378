/*
 * Wraps a reply whose results field is a JSON array of T.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class BoxList<T>(
	@SerializedName("results")
    val list: List<T>
)
