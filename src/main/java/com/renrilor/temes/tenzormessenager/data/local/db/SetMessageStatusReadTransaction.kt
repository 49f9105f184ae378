/*
 * Marks a message as read for the current profile inside a Realm transaction. It prepares the
 * returned chat's display name and avatar, then emits that chat, or fails the Single when no chat
 * comes back.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI
import io.reactivex.SingleEmitter
import io.realm.Realm

class SetMessageStatusReadTransaction(
    private val search: SetMessageStatusReadSubscribe,
    private val subscriber: SingleEmitter<ChatUI>
): Realm.Transaction {

    override fun execute(realm: Realm) {
        // The profileId!! throws when no profile is set, which aborts the transaction and reaches
        // SetMessageStatusReadError instead of the else branch below.
        val result = DbTransactions.setMessageStatusRead(
            realm, search.messageId, search.dbHelper.globalSetting.profileId!!
        )
        // A null result means no chat was returned for this message, so the Single fails with
        // NullPointerException.
        if (result != null) {
            result.name = search.dbHelper.chatUtils.prepareChatName(result)
            result.avatarUrl = search.dbHelper.chatUtils.prepareChatAvatar(result)
            subscriber.onSuccess(result)
        } else {
            subscriber.onError(NullPointerException("Chat for message ${search.messageId} is not exist "))
        }
    }
}
