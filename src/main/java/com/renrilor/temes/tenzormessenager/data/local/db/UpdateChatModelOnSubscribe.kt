/*
 * Wraps the chat-model update in a Maybe: each subscription starts an asynchronous Realm
 * transaction that emits the resulting chat, while UpdateChatModelOnError forwards failures and
 * the success callback stays empty.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class UpdateChatModelOnSubscribe<T>(val helper : DbHelper,
                                    val chatModel: Chat) : MaybeOnSubscribe<ChatUI> {
    override fun subscribe(subscriber: MaybeEmitter<ChatUI>) {
        helper.realm.executeTransactionAsync(
                UpdateChatModelTransaction(this, subscriber),
                UpdateChatModelOnSuccess,
                UpdateChatModelOnError(subscriber)
        )
    }
}
