/*
 * Sticker display data, where productCode defaults to null when omitted.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class StickerUI(
    @FMessageType.IconId val iconId: Int,
    val name: String,
    val productCode: Int? = null
)
