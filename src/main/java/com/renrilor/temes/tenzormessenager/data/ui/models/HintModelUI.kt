/*
 * Pairs a picture with a position and two counters.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class HintModelUI(
    val picture: PictureUI,
    val pos: Int,
    val counter: Int,
    val innerCounter: Int
)
