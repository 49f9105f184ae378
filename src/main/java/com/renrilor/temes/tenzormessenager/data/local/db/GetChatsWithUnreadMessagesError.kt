/*
 * Passes any failure of the unread-chats transaction to the Single's emitter, so subscribers
 * receive an error instead of a list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

internal class GetChatsWithUnreadMessagesError(

        private val subscriber: SingleEmitter<List<ChatUI>>

): Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        subscriber.onError(e)
    }

}
