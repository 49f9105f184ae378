/*
 * Gson model of a catalog product whose category_code is decoded into the nested ProductType enum.
 * Gson matches ProductType by its @SerializedName string, while fromValue converts an integer code
 * through a lookup table filled once in the companion init.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName
import java.util.TreeMap

data class Product(
        @SerializedName("id") val id: String,
        @SerializedName("is_active") val active: Boolean,
        @SerializedName("code") val code: Int,
        @SerializedName("name") val name: String?,
        @SerializedName("picture_id") val pictureId: Int,
        @SerializedName("count_item") val countItems: Int,
        @SerializedName("price") val price: Int,
        @SerializedName("age_limit") val minAge: Int,
        @SerializedName("category_code") val productType: ProductType,
        @SerializedName("is_sale") val sale: Boolean,
        @SerializedName("is_visible") val visible: Boolean?,
        @SerializedName("is_buy") val isBuy: Boolean?
) {
    enum class ProductType(val value: Int) {
        @SerializedName("theme")
        THEME(1),
        UNSUPPORTED(-1);

        companion object {
            private val map = TreeMap<Int, ProductType>()

            init {
                for (type in values()) {
                    map[type.value] = type
                }
            }

            /**
             * Any code missing from the table becomes UNSUPPORTED, e.g. fromValue(1) gives THEME
             * and fromValue(7) gives UNSUPPORTED.
             */
            fun fromValue(value: Int) = map[value] ?: UNSUPPORTED
        }
    }
}
