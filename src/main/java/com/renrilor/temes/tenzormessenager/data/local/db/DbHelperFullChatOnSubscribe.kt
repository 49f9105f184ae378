/*
 * Runs the lookup for the stored chat id as an async Realm transaction once the Maybe is
 * subscribed; success is a no-op and errors fail the Maybe.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.ChatUI

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

class DbHelperFullChatOnSubscribe internal constructor(val helper: DbHelper, val id: String) : MaybeOnSubscribe<ChatUI>
{
    override fun subscribe(subscriber: MaybeEmitter<ChatUI>)
    {
        helper.realm.executeTransactionAsync(
            DbHelperFullChatTransaction(this, subscriber),
            DbHelperFullChatOnSuccess,
            DbHelperFullChatOnError(subscriber)
        )
    }
}
