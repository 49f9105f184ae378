/*
 * No-op success callback; the active-chats transaction emits its results itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DbHelperFullActiveChatsOnSuccess : Realm.Transaction.OnSuccess
{
    override fun onSuccess()
    {

    }
}
