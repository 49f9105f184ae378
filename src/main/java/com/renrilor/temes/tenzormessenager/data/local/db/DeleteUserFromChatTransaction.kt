/*
 * Removes the profile from the chat; both ids must be non-null, or the transaction throws and
 * rolls back.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class DeleteUserFromChatTransaction(
    private val outer: DeleteUserFromChatOnSubscribe
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.deleteUserFromChat(realm, outer.chatId!!, outer.profileId!!)
    }
}
