/*
 * Reads the chats open to the current profile inside the Realm transaction, sets each one's
 * display name and avatar through chatUtils, and emits them as one list.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetPossibleChatsTransaction(
    private val parent: GetPossibleChatsSubscribe,
    private val subscriber: SingleEmitter<List<ChatUI>>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val chats = arrayListOf<ChatUI>()
        // Unlike the Maybe queries, an empty result still emits an empty list.
        DbTransactions.getPossibleChats(realm, parent.dbHelper.globalSetting.profileId!!).forEach {
            it.name = parent.dbHelper.chatUtils.prepareChatName(it)
            it.avatarUrl = parent.dbHelper.chatUtils.prepareChatAvatar(it)
            chats += it
        }
        subscriber.onSuccess(chats)
    }
}
