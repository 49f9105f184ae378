/*
 * Pairs a photo path, which may be null, with a mutable selection flag.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class PhotoUI(
    val path: String?,
    var checked: Boolean
)
