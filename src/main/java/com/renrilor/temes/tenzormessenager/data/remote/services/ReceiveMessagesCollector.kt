/*
 * collectInto step that appends each emitted batch of received messages to one growing list,
 * keeping the order they arrive in.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage

import io.reactivex.functions.BiConsumer

internal object ReceiveMessagesCollector : BiConsumer<ArrayList<ReceiveMessage>, List<ReceiveMessage>> {
    override fun accept(t1: ArrayList<ReceiveMessage>, t2: List<ReceiveMessage>) {
        t1.addAll(t2)
    }
}
