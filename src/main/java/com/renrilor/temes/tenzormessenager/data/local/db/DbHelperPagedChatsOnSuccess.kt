/*
 * No-op success callback; the paged-chats transaction delivers its list itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DbHelperPagedChatsOnSuccess : Realm.Transaction.OnSuccess
{
    override fun onSuccess()
    {

    }
}
