/*
 * Runs after recent messages are stored. It rereads the chat given at construction from the local
 * database and passes it through NotifyFullChatAfterLookupFunction, which publishes it on the
 * service's full-chat subject.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class FullChatLookupFunction(
    val outer: UpdateLastMessageFunction,
    val chat: ChatUI
) : Function<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>, MaybeSource<ChatUI>> {

    @Throws(Exception::class)
    override fun apply(it: HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>): MaybeSource<ChatUI> {
        // The incoming map is ignored; outer.outer reaches the ChatFlowableFunction that holds the
        // service.
        return outer.outer.service.dbHelper.getFullChat(chat.id)
            .map(NotifyFullChatAfterLookupFunction(this))

    }
}
