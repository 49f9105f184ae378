/*
 * Passes the chat id and story flag to DbTransactions.storyChat; it emits nothing and leaves
 * signalling to the callbacks.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class StoryChatTransaction(
    private val search: StoryChatSubscribe
): Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.storyChat(realm, search.chatId, search.story)
    }
}
