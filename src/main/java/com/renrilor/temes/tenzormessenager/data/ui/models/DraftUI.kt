/*
 * Holds a draft as an ordered list of words, each with an optional image id and phrase part.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

class DraftUI(val content: List<ImageWordModel>) {
    class ImageWordModel(
        val word: String,
        val id: Int?,
        val phrasePart: PhrasePart?
    )

    class PhrasePart(val word: String, val start: Int)
}
