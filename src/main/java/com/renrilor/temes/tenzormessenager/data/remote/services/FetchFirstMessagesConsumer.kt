/*
 * Rx consumer that takes a list of received messages and calls getFirstMessageFromChat again. It
 * passes the outer callback's chat id, start local id, count and callback, plus missLocalIds and a
 * flag for whether the list was empty.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions

import io.reactivex.functions.Consumer

internal class FetchFirstMessagesConsumer(
    private val outer: FirstMessageFromChatCallback,
    private val missLocalIds: ArrayList<Long>
) : Consumer<ArrayList<DbTransactions.ReceiveMessageModel>> {

    override fun accept(list: ArrayList<DbTransactions.ReceiveMessageModel>) {
        outer.service.getFirstMessageFromChat(
            outer.chatId, outer.startLocalId, outer.count, list.isEmpty(), outer.callback, missLocalIds
        )
    }
}
