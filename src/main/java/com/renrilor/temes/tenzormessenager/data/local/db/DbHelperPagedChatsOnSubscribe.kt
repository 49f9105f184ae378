/*
 * Loads one page of chats when the Single is subscribed, carrying the page size, the updateAt date
 * and the optional supported chat types into an async Realm transaction; errors fail the Single
 * and success is a no-op.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatType
import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

import java.util.Date

class DbHelperPagedChatsOnSubscribe internal constructor(val helper: DbHelper, val limit: Int, val updateAt: Date, val supportChats: Set<ChatType>?) : SingleOnSubscribe<List<ChatUI>>
{
    @Throws(Exception::class)
    override fun subscribe(subscriber: SingleEmitter<List<ChatUI>>)
    {
        helper.realm.executeTransactionAsync(
                DbHelperPagedChatsTransaction(this, subscriber),
                DbHelperPagedChatsOnSuccess,
                DbHelperPagedChatsOnError(subscriber))
    }
}
