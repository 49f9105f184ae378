package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Predicate

internal object NonEmptyMessageListFilter : Predicate<List<MessageUI>> {
    /**
     * Passes only lists holding at least one message, so an empty list is stopped here.
     */
    override fun test(t: List<MessageUI>): Boolean = t.isNotEmpty()

}
