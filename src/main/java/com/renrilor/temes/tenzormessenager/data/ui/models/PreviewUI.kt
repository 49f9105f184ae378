/*
 * Groups the URLs, transition name, optional title and error id for one preview.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

class PreviewUI(
    val thumbnailUrl: String?,
    val photoUrl: String,
    val transitionName: String,
    val title: String?,
    val errorId: Int
)
