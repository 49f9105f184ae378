package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.rabbitmq.models.ChatUserEvent
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal class ChatUserEventNameFiller internal constructor(private val chatEvent: ChatUserEvent) : Function<UserUI, MaybeSource<out ChatUserEvent>> {
    @Throws(Exception::class)
    override fun apply(userUI: UserUI): MaybeSource<out ChatUserEvent> {
        // The name is read once into a local so the null check holds. A user with no name leaves
        // the event's name as it is.
        val name = userUI.name
        return if (name != null) {
            Maybe.just(chatEvent.copy(name = name))
        } else {
            Maybe.just(chatEvent)
        }
    }
}
