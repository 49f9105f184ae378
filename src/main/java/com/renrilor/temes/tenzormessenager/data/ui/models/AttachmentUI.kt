/*
 * Holds one attachment entry; iconId and index default to -1, and checked can change.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class AttachmentUI(
    val name: String,
    val iconId: Int = -1,
    val id: Int?,
    val index: Int = -1,
    var checked: Boolean
)
