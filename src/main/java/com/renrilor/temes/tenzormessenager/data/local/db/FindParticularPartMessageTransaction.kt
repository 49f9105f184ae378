/*
 * Runs the message lookup on Realm's background thread and settles the Single from inside execute,
 * before the transaction commits.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.reactivex.SingleEmitter
import io.realm.Realm

class FindParticularPartMessageTransaction(
    private val outer: FindParticularPartMessageOnSubscribe,
    private val subscriber: SingleEmitter<MessagesPack.MessagesPackSuccess>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        // The current profileId comes from the helper's global settings and must be non-null.
        var result = DbTransactions.findParticularPartMessageInChat(realm,
            outer.chatId!!,
            outer.count,
            outer.localId,
            outer.ignoreEmptyMessage,
            outer.helper!!.globalSetting.profileId!!)

        // Any result other than MessagesPackSuccess fails the Single with an
        // IllegalArgumentException.
        if (result is MessagesPack.MessagesPackSuccess) {
            subscriber.onSuccess(result)
        } else {
            subscriber.onError(IllegalArgumentException("Target message is not exit in DB"))
        }
    }
}
