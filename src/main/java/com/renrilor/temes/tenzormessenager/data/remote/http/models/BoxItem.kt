/*
 * Wraps a reply whose results field holds one value of type T.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class BoxItem<T>(
	@SerializedName("results")
    val results: T
)
