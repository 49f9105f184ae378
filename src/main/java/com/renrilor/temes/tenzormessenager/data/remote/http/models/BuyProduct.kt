/*
 * Gson maps a purchase reply holding only an integer price.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class BuyProduct(
	@SerializedName("price")
	val price: Int
)
