/*
 * Pairs a word, under key w, with its list of Picture entries, under key p.
 */
package com.renrilor.temes.tenzormessenager.data.remote.http.models

import com.google.gson.annotations.SerializedName

data class Word(
    @SerializedName("w")
    val word:String,
    @SerializedName("p")
    val pictures: List<Picture>
)
