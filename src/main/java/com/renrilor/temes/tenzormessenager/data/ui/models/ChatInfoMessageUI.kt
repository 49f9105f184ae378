/*
 * Holds the text of an informational chat line together with its Date.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import java.util.Date

data class ChatInfoMessageUI(
    val text: String,
    val date: Date
)
