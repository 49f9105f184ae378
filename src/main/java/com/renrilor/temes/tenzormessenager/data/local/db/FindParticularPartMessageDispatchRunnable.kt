/*
 * Delivers a MessagesPack to the callback of the FindParticularPartMessageInChatTransaction it
 * holds, and does nothing when that callback is null at run time.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack

internal class FindParticularPartMessageDispatchRunnable(
    private val outer: FindParticularPartMessageInChatTransaction,
    private val messages: MessagesPack
) :
    Runnable {

    override fun run() {
        var callback = outer.callback
        if (callback != null) {
            callback.onSuccess(messages)
        }
    }
}
