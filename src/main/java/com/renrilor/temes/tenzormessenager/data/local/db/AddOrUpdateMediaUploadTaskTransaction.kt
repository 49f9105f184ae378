/*
 * Performs the media upload task write inside the Realm transaction, passing the subscriber's
 * fields unchanged to DbTransactions.addOrUpdateMediaUploadTask; compress may be null.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

internal class AddOrUpdateMediaUploadTaskTransaction<T>(private val parent: AddOrUpdateMediaUploadTaskSubscriber<T>) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.addOrUpdateMediaUploadTask(realm, parent.id, parent.localPath, parent.messageType,
                parent.chatId, parent.compress)
    }
}
