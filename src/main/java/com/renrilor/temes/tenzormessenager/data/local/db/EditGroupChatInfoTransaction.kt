/*
 * Applies the edit inside the transaction; only chatId must be non-null, while name and avatarUrl
 * pass through as nullable.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class EditGroupChatInfoTransaction(
    private val outer: EditGroupChatInfoOnSubscribe
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.editGroupChatInfo(realm, outer.chatId!!, outer.name, outer.avatarUrl)
    }
}
