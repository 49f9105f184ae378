/*
 * No-op success callback; the single-chat transaction completes its Maybe itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DbHelperFullChatOnSuccess : Realm.Transaction.OnSuccess
{
    override fun onSuccess()
    {

    }
}
