/*
 * On subscribe, runs an asynchronous Realm transaction that updates a group chat's name and avatar
 * URL from this object's fields; the paired callbacks then complete or fail the Single.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class EditGroupChatInfoOnSubscribe(
    private val helper: DbHelper,
    val chatId: String?,
    val name: String?,
    val avatarUrl: String?
) : SingleOnSubscribe<Any> {

    override fun subscribe(subscriber: SingleEmitter<Any>) {
        helper.realm.executeTransactionAsync(EditGroupChatInfoTransaction(this),
            EditGroupChatInfoOnSuccess(subscriber),
            EditGroupChatInfoOnError(subscriber))
    }
}
