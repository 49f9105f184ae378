package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbHelper
import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Like FindParticularPartMessageInChatCallback for the first page: missing messages are fetched,
 * stored, and the lookup runs again. Ids already fetched in the previous round (previousList) are
 * not fetched again; when nothing new is left to fetch the lookup fails.
 */
class FirstMessageFromChatCallback(
    val service: ChatsAndMessagesService,
    val callback: DbHelper.Callback<MessagesPack.MessagesPackSuccess>?,
    private val previousList: List<Long>?,
    val chatId: String,
    val startLocalId: Long?,
    val count: Int
) : DbHelper.Callback<MessagesPack> {
    override fun onSuccess(result: MessagesPack) {
        when (result) {
            is MessagesPack.MessagesPackSuccess -> callback?.onSuccess(result)
            is MessagesPack.MessagesPackError -> {
                val missLocalIds = ArrayList(result.missingLocalIds.filter { previousList?.contains(it) != true })
                if (result.criticalError || missLocalIds.isEmpty()) {
                    callback?.onError(NoSuchElementException("Messages ${result.missingLocalIds} of chat $chatId are not reachable"))
                    return
                }
                service.prepareRequestChainParticularMessages(chatId, missLocalIds)
                    .collectInto(ArrayList(), ReceiveMessagesCollector)
                    .map(ReceiveMessagesMapper)
                    .subscribeOn(Schedulers.io())
                    .flatMap(CopyAndReuseMessagesFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FetchFirstMessagesConsumer(this, missLocalIds), CallbackErrorConsumer(this))
            }
        }
    }

    override fun onError(error: Throwable) {
        callback?.onError(error)
    }
}
