/*
 * Realm transaction body that turns the requested message types into their int values, asks for
 * the chat's matching media pack, and succeeds with it or fails with NoSuchElementException.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI

import io.reactivex.SingleEmitter
import io.realm.Realm

import java.util.NoSuchElementException

class DbHelperMediaMessagesTransaction internal constructor(private val owner: DbHelperMediaMessagesOnSubscribe, private val subscriber: SingleEmitter<MediaMessagePackUI>) : Realm.Transaction
{
    @Throws(Exception::class)
    override fun execute(realm: Realm)
    {
        // For two types whose value fields are 2 and 5, the query receives the boxed array [2, 5]
        // in the same order.
        val messageType = owner.listOfTypes.toTypedArray()
        val tmpTypes = IntArray(messageType.size)
        for (i in messageType.indices)
        {
            tmpTypes[i] = messageType[i].value
        }
        val message = DbTransactions.getTypeMessageFromChat(realm, owner.chatId, tmpTypes.toTypedArray())
        if (message != null)
        {
            subscriber.onSuccess(message)
        }
        else
        {
            subscriber.onError(NoSuchElementException("Chat " + owner.chatId + " doesn't have any media message"))
        }
    }
}
