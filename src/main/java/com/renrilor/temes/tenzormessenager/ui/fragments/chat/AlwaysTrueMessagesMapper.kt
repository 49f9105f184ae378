package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Function

internal object AlwaysTrueMessagesMapper : Function<List<MessageUI>, Boolean> {
    /**
     * Always returns true for any list, even an empty one, and never reads its contents.
     */
    override fun apply(t: List<MessageUI>): Boolean = true
}
