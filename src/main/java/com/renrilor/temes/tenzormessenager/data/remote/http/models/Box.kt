/*
 * Gson reads a paged reply: a count, nullable next and previous links, and results typed T.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Box<T>(
	@SerializedName("count")
    val count: Int,

	@SerializedName("next")
    val next: String?,

	@SerializedName("previous")
    val previous: String?,

	@SerializedName("results")
    val item: T
)
