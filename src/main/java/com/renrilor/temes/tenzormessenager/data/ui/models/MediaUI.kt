/*
 * Describes one media file by path, video flag, duration, creation time and checked state.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class MediaUI(
        val path: String,
        val isVideo: Boolean,
        val duration: Long,
        var checked: Boolean,
        val createTime: Long
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts null.
     */
    var compress: Boolean? = null
}
