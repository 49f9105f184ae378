/*
 * Finds the dialog chat between userId and the current profile inside the Realm transaction, fills
 * in its display name and avatar, and emits it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class GetOrCreateChatWithGroupUserTransaction(
    private val parent: GetOrCreateChatWithGroupUserSubscribe,
    private val subscriber: SingleEmitter<ChatUI>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // profileId must be set before subscribing, or the !! throws inside the transaction.
        val chat = DbTransactions.getDialogChatWithUser(realm, parent.userId, parent.dbHelper.globalSetting.profileId!!)?.apply {
            name = parent.dbHelper.chatUtils.prepareChatName(this)
            avatarUrl = parent.dbHelper.chatUtils.prepareChatAvatar(this)
        }
        if (chat != null) {
            subscriber.onSuccess(chat)
        } else {
            // A Single must either emit a value or fail, so a missing chat becomes an error.
            subscriber.onError(Throwable("not found exception"))
        }
    }
}
