/*
 * One track's fields; only playing can change, and data-class equality compares all six.
 */
package com.renrilor.temes.tenzormessenager.musicpalyer

data class MusicModel(
        val id: String,
        val voice: Boolean,
        val singer: String?,
        val url: String,
        val thumbNail: String?,
        var playing: Boolean
)
