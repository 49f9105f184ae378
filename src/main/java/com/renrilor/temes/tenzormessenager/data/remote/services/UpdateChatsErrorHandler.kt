/*
 * Takes the database result, a map keyed by Int and then by chat id holding ReceiveMessageModel
 * lists, and passes it to the service's updateChatsAndProfiles. Once that emits, UpdateChatsFlow
 * processes the chats in updateChatsMap, and flatMap with concurrency 1 keeps one such run at a
 * time.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.local.db.DbTransactions.ReceiveMessageModel

import io.reactivex.functions.Function

import java.util.ArrayList
import java.util.HashMap

import org.reactivestreams.Publisher

internal class UpdateChatsErrorHandler(
    val owner: ReceiveMessagesHandler,
    val updateChatsMap: HashMap<String, HashSet<Long>>
) :
    Function<HashMap<Int, HashMap<String, ArrayList<ReceiveMessageModel>>>, Publisher<out Any>> {
    override fun apply(errorMap: HashMap<Int, HashMap<String, ArrayList<ReceiveMessageModel>>>): Publisher<out Any> {
        return owner.service.updateChatsAndProfiles(errorMap)
            .flatMap(UpdateChatsFlow(this), 1)
    }
}
