/*
 * One search result in which any of the local chat, the remote chat or the message may be null.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

import com.renrilor.temes.tenzormessenager.data.remote.http.models.Chat

data class ComplexSearchUI(
    val chat: ChatUI? = null,
    val chatRemote: Chat? = null,
    val message: MessageUI? = null
)
