/*
 * Forwards any error from the asynchronous Realm transaction to the optional MessagesPack
 * callback; with a null callback the error is silently dropped.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.realm.Realm

internal class FindParticularPartMessageInChatError(

        private val callback: DbHelper.Callback<MessagesPack>?

) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        callback?.onError(e)
    }

}
