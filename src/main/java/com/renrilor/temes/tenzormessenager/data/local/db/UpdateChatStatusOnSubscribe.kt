/*
 * Wraps a chat-status update in a Maybe. On subscribe, an asynchronous Realm transaction emits the
 * updated chat, errors reach UpdateChatStatusOnError, and the success callback is empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatStatus
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class UpdateChatStatusOnSubscribe<T>(val helper : DbHelper,
                                     val chatStatus: ChatStatus) : MaybeOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: MaybeEmitter<ChatUI>) {
        helper.realm.executeTransactionAsync(
                UpdateChatStatusTransaction(this, subscriber),
                UpdateChatStatusOnSuccess,
                UpdateChatStatusOnError(subscriber)
        )
    }
}
