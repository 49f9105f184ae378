/*
 * Pairs a list of MessageUI items with a count that can be reassigned.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

data class MediaMessagePackUI(
        var count: Int,
        val listMessagesUI: List<MessageUI>
)
