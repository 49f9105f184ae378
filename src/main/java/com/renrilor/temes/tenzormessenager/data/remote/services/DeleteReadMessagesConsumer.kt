/*
 * Success consumer for deleting read messages; it ignores the deleted list, so success has no side
 * effect.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Consumer

internal object DeleteReadMessagesConsumer : Consumer<List<MessageUI>> {
    override fun accept(t: List<MessageUI>) {
        // Nothing to do on success
    }
}
