/*
 * Copies or updates each received message in list order and then applies the optional media
 * addition, all in one Realm transaction. One two-level map is handed to every message call and is
 * then emitted from execute, before the commit, so the subscriber gets whatever those calls put in
 * it.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import io.reactivex.SingleEmitter
import io.realm.Realm
import java.util.ArrayList
import java.util.HashMap

internal class CopyOrUpdateReceiveMessagesTransaction<T>(private val parent: CopyOrUpdateReceiveMessagesSubscriber<T>,
                                                         private val subscriber: SingleEmitter<HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>>) : Realm.Transaction {

    override fun execute(realm: Realm) {

        val notifCounts = HashMap<Int, HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>>()
        val messageTypeHashMap = HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>()
        val chatTypeHashMap = HashMap<String, ArrayList<DbTransactions.ReceiveMessageModel>>()

        // Both inner maps are registered before the loop. With an empty message list, the emitted
        // map still holds keys 1 and 2, each mapped to an empty inner map.
        notifCounts[1] = messageTypeHashMap
        notifCounts[2] = chatTypeHashMap

        val size = parent.receiveMessageModels.size
        for (i in 0 until size) {
            DbTransactions.copyOrUpdateReceiveMessage(realm, parent.receiveMessageModels[i], notifCounts,
                    parent.dbHelper.globalSetting.profileId, parent.reduceStatusEnable)
        }

        // Runs after the loop, so the media addition is written after all the messages in the same
        // transaction.
        if (parent.mediaAddition != null) {
            DbTransactions.updateMediaAddition(realm, parent.mediaAddition)
        }

        subscriber.onSuccess(notifCounts)
    }
}
