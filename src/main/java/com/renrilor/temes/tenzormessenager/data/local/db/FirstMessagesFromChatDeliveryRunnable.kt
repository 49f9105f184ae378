/*
 * Posted to dbHelper.mainHandler, so it hands the loaded pack to the transaction's callback on the
 * handler's thread; a null callback ignores it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack

internal class FirstMessagesFromChatDeliveryRunnable(

        private val outer: FirstMessagesFromChatTransaction,
        private val pack: MessagesPack

): Runnable {

    override fun run() {
        outer.callback?.onSuccess(pack)
    }
}
