/*
 * No-op success callback; the update-time transaction signals its Maybe itself.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.realm.Realm

object DbHelperLastTimeChatUpdateAtOnSuccess : Realm.Transaction.OnSuccess
{
    override fun onSuccess()
    {

    }
}
