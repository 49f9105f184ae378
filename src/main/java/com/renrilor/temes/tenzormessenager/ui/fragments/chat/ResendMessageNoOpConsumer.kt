package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.MessageUI

import io.reactivex.functions.Consumer

/**
 * Receives the MessageUI and does nothing with it; its fields are never read.
 */
internal object ResendMessageNoOpConsumer : Consumer<MessageUI> {
    override fun accept(ui: MessageUI) {

    }
}
