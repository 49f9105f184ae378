/*
 * Loads a media message pack for one chat, filtered by message types, when the Single is
 * subscribed. The async transaction gets no success or error callbacks, so the transaction itself
 * signals the emitter.
 */
package com.renrilor.temes.tenzormessenager.data.local.db

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.MessageType
import com.renrilor.temes.tenzormessenager.data.ui.models.MediaMessagePackUI

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class DbHelperMediaMessagesOnSubscribe internal constructor(val helper: DbHelper, val listOfTypes: List<MessageType>, val chatId: String) : SingleOnSubscribe<MediaMessagePackUI>
{
    @Throws(Exception::class)
    override fun subscribe(subscriber: SingleEmitter<MediaMessagePackUI>)
    {
        helper.realm.executeTransactionAsync(DbHelperMediaMessagesTransaction(this, subscriber))
    }
}
