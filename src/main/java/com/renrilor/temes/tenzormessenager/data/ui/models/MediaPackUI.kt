/*
 * Read-only summary of a media group: its placeholder, name and item count.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class MediaPackUI(
        val placeHolder: String,
        val name: String,
        val count: Int
)
