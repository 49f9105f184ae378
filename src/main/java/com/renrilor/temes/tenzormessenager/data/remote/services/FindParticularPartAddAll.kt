/*
 * Accumulator for a collect-style step: each emitted list of ReceiveMessage is appended to the
 * shared ArrayList. For example, batches of 2 and 3 messages end as one list of 5.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ReceiveMessage
import io.reactivex.functions.BiConsumer

internal object FindParticularPartAddAll : BiConsumer<ArrayList<ReceiveMessage>, List<ReceiveMessage>> {
    override fun accept(list: ArrayList<ReceiveMessage>, t: List<ReceiveMessage>) {
        list.addAll(t)
    }
}
