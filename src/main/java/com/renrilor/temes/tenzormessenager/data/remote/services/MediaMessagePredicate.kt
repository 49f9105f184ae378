/*
 * Keeps only messages whose codeError equals 0 and drops every other message from the stream it
 * filters.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI
import io.reactivex.functions.Predicate

internal object MediaMessagePredicate : Predicate<com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI> {

    override fun test(it: MessageUI): Boolean {
        return it.codeError == 0
    }
}
