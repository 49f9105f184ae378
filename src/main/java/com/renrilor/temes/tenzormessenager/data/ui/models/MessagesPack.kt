/*
 * Sealed result of loading messages: a page with offset, optional findId and messages, or an error
 * listing missing local ids.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

sealed class MessagesPack {
    data class MessagesPackSuccess(val offset: Int, val findId: String?, val messages:
    List<MessageUI>) : MessagesPack()

    data class MessagesPackError(val missingLocalIds: List<Long>,
                                 val criticalError: Boolean = false) : MessagesPack()
}
