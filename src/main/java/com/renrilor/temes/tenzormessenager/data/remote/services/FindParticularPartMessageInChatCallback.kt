/*
 * Database callback for a lookup of messages around a local id in a chat. A success pack goes
 * straight to the caller's callback. An error pack is either critical, which ends with
 * NoSuchElementException, or lists missing local ids. Those messages are requested, merged into
 * one list, mapped to database models and stored on the io scheduler, and then the lookup is
 * retried on the main thread. Any failure along the way reaches the caller's onError.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class FindParticularPartMessageInChatCallback(
    private val service: ChatsAndMessagesService,
    private val callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?,
    private val localId: Long,
    private val chatId: String,
    private val count: Int
) : DbHelper.Callback<MessagesPack> {

    override fun onSuccess(result: MessagesPack) {
        if (result is MessagesPack.MessagesPackSuccess) {
            callback?.onSuccess(result)
        } else if (result is MessagesPack.MessagesPackError) {
            // A critical error means this local id cannot be reached, so no fetch is tried.
            if (result.criticalError) {
                callback?.onError(NoSuchElementException("Local Id $localId is not reachable"))
                return
            }
            // Load the missing messages, store them, then retry the lookup
            service.prepareRequestChainParticularMessages(chatId, result.missingLocalIds)
                .collectInto(ArrayList(), ReceiveMessagesCollector)
                .map(ReceiveMessagesMapper)
                .subscribeOn(Schedulers.io())
                .flatMap { messages ->
                    service.dbHelper.copyOrUpdateReceiveMessages(messages).flatMap { Single.just(messages) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // it.isEmpty() tells the retry whether the fetch brought back no messages.
                    service.findParticularPartMessageInChat(
                        chatId, count, localId, it.isEmpty(), callback
                    )
                }, {
                    callback?.onError(it)
                })
        }
    }

    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

}
