/*
 * Data class pairing a media item with a boolean flag; equality compares both values.
 */
package com.renrilor.temes.tenzormessenager.rxbus.events

import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI

data class AddMediaToMessage (
    val add: Boolean,
    val media: MediaUI
)
