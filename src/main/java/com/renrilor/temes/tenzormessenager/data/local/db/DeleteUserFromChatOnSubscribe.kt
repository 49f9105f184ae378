/*
 * On subscribe, runs an asynchronous Realm transaction that removes profileId from chatId; the
 * paired callbacks complete or fail the Single after the transaction ends.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DeleteUserFromChatOnSubscribe(
    private val helper: DbHelper,
    val chatId: String?,
    val profileId: String?
) : SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        helper.realm.executeTransactionAsync(DeleteUserFromChatTransaction(this),
            DeleteUserFromChatOnSuccess(subscriber),
            DeleteUserFromChatOnError(subscriber))
    }

}
