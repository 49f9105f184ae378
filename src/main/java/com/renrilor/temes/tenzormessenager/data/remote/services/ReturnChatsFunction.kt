/*
 * Maps any input to the chat list captured at construction and returns that same list object every
 * time, not a copy.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import com.renrilor.temes.tenzormessenager.data.remote.http.models.ChatModel
import io.reactivex.functions.Function

internal class ReturnChatsFunction(
    val chats: ArrayList<ChatModel>
) : Function<Any, ArrayList<ChatModel>> {

    @Throws(Exception::class)
    override fun apply(it: Any): ArrayList<ChatModel> {
        return chats
    }
}
