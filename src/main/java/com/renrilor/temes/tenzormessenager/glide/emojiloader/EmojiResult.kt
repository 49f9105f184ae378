/*
 * Describes an emoji asset by path and id, and the id is left out of the string form.
 */
package com.renrilor.temes.tenzormessenager.glide.emojiloader

/**
 * Equality and hashing depend on the asset path only.
 */
data class EmojiResult(
        val assetPath: String,
        val id: Int
) {
    override fun equals(other: Any?): Boolean =
            if (other is EmojiResult) {
                assetPath == other.assetPath
            } else {
                // Any other type falls back to reference equality, which is false here.
                super.equals(other)
            }

    override fun hashCode(): Int {
        return assetPath.hashCode()
    }

    override fun toString(): String = assetPath
}
