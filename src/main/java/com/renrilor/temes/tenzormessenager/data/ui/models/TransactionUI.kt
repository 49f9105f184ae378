/*
 * Read-only transaction display data: title, description, annotated icon id, count with a
 * showPrice flag, and a Date.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import java.util.Date

data class TransactionUI(
    val id: String,
    val title: String,
    val description: String,
    @FMessageType.IconId val pictureId: Int,
    val count: Int,
    val showPrice: Boolean,
    val date: Date
)
