/*
 * No-op success callback; the chats-by-ids transaction delivers the list itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DbHelperFullChatsByIdsOnSuccess : Realm.Transaction.OnSuccess
{
    override fun onSuccess()
    {

    }
}
