/*
 * Gson model of a transaction; "model_name" is decoded through the enum constants' SerializedName
 * names, while the companion resolves integer codes instead.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

import java.util.Date
import java.util.TreeMap

data class Transaction(
        @SerializedName("id") val id: String,
        @SerializedName("title") val name: String,
        @SerializedName("value") val value: Int,
        @SerializedName("img_code") val pictureId: Int,
        @SerializedName("created_at") val createTime: Date,
        @SerializedName("model_name") val transactionType: TransactionType?,
) {
    enum class TransactionType(val value: Int) {
        @SerializedName("product") PRODUCT(1),
        @SerializedName("achievement") ACHIEVEMENT(2);

        companion object {
            /**
             * Filled once in init, keyed by each constant's code.
             */
            private val map = TreeMap<Int, TransactionType>()

            init {
                for (type in TransactionType.values()) {
                    map[type.value] = type
                }
            }

            // Unknown values fall back to ACHIEVEMENT
            fun fromValue(value: Int): TransactionType {
                // fromValue(1) gives PRODUCT, fromValue(2) and fromValue(7) give ACHIEVEMENT.
                return map[value] ?: ACHIEVEMENT
            }

        }
    }
}
