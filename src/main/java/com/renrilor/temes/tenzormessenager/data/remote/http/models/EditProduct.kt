/*
 * Carries a product id with active and visible flags, under the JSON keys set by SerializedName.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

class EditProduct(
    @SerializedName("product_id")
    val productId: String,
    @SerializedName("is_active")
    val active: Boolean,
    @SerializedName("is_visible")
    val visible: Boolean
)
