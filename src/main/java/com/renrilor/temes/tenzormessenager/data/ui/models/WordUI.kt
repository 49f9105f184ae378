/*
 * Holds a word as received, with an optional list of pictures.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class WordUI(
    val rawWord: String,
    val pictures: List<PictureUI>?
)
