package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Function

import java.util.ArrayList

/**
 * Returns a new list in order of first appearance; the input list is left unchanged.
 */
internal object MessageIdStatusDeduplicator : Function<ArrayList<MessageUI>, List<MessageUI>> {
    // Keeps the first message for each id and status pair
    override fun apply(it: ArrayList<MessageUI>): List<MessageUI> =
        it.distinctBy { message -> "${message.id}${message.status}" }

}
