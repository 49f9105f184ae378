/*
 * Rx mapping function with the same logic as ChatParticipantPcpMapper. It copies the chat model
 * and sets its participant's user to pcpProfile, and a null participant stays null.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel

import io.reactivex.functions.Function

internal object ChatParticipantPcpMapperAlt : Function<ChatModel, ChatModel> {
    override fun apply(it: ChatModel): ChatModel {
        return it.copy(
            part = it.part?.copy(
                user = it.pcpProfile
            )
        )
    }
}
