/*
 * Deletes the record whose id the owning subscribe object holds; a null id throws inside the
 * transaction.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

class DeleteUploadMediaTransaction(
    private val outer: DeleteUploadMediaOnSubscribe
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        DbTransactions.deleteUploadMedia(realm, outer.uploadMediaId!!)
    }
}
