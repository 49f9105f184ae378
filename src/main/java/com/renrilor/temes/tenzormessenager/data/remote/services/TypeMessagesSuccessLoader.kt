/*
 * Ignores the freshly stored messages and asks the service again for typed messages from the chat,
 * reusing the parameters the TypeMessagesLoader was built with.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions
import com.renrilor.temes.tenzormessenager.data.ui.models.TypeMessagesPack
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class TypeMessagesSuccessLoader(private val loader: TypeMessagesLoader) : Function<ArrayList<DbTransactions.ReceiveMessageModel>, SingleSource<out TypeMessagesPack.MessagesPackSuccess>> {
    override fun apply(it: ArrayList<DbTransactions.ReceiveMessageModel>): SingleSource<out TypeMessagesPack.MessagesPackSuccess> {
        // Only the last argument is not taken from the loader; it is always true.
        return loader.service.getTypeMessagesFromChat(loader.chatId, loader.previous, loader.startLocalId, loader.startTime, loader.count, loader.typeList, loader.statMedia, true)
    }
}
