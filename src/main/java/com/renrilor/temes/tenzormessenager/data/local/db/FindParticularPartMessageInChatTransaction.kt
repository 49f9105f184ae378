/*
 * Loads part of a chat's messages, chosen by chatId, count, localId and ignoreEmptyMessage, on
 * Realm's asynchronous transaction thread. It then posts the pack to dbHelper.mainHandler so that
 * the callback gets it on the handler's thread.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MessagesPack
import io.realm.Realm

internal class FindParticularPartMessageInChatTransaction(

        private val dbHelper: DbHelper,
        private val chatId: String,
        private val count: Int,
        private val localId: Long,
        private val ignoreEmptyMessage: Boolean,
        val callback: DbHelper.Callback<MessagesPack>?
) : Realm.Transaction {


    override fun execute(realm: Realm) {
        // If no profile is set, profileId!! throws inside execute, so Realm cancels the
        // transaction and calls its OnError listener.
        val pack = DbTransactions.findParticularPartMessageInChat(realm, chatId, count, localId, ignoreEmptyMessage, dbHelper.globalSetting.profileId!!)
        dbHelper.mainHandler.post(FindParticularPartMessageDispatchRunnable(this, pack))
    }
}
