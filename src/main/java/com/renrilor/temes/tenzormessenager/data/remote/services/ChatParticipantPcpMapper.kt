/*
 * Rx mapping function that copies the chat model and sets its participant's user to pcpProfile. A
 * null participant stays null, and all other fields are copied unchanged.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

import io.reactivex.functions.Function

internal object ChatParticipantPcpMapper : Function<ChatModel, ChatModel> {
    override fun apply(it: ChatModel): ChatModel {
        return it.copy(
            part = it.part?.copy(
                user = it.pcpProfile
            )
        )
    }
}
