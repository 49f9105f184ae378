/*
 * Rx mapping function that flattens a list of participant list models into one participant list.
 * It appends each model's RabbitMapper result in input order, so an empty input gives an empty
 * list.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.Participant
import com.renrilor.temes.tenzormessenager.data.remote.http.models.ParticipantListModel
import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.utils.RabbitMapper

import io.reactivex.functions.Function

internal object ParticipantsListMapper : Function<List<ParticipantListModel>, ArrayList<Participant>> {
    override fun apply(it: List<ParticipantListModel>): ArrayList<Participant> {
        return ArrayList<Participant>().apply {
            it.forEach {
                addAll(RabbitMapper.mapParticipantListModel(it))
            }
        }
    }
}
