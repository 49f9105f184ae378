/*
 * Trophy display data with a reach flag beside the annotated picture id.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class TrophyUI(
    val id: Int,
    val title: String,
    val description: String,
    @FMessageType.IconId val pictureId: Int,
    val reach: Boolean
)
