/*
 * Sealed pair of message-pack outcomes, so a when that covers both subclasses needs no else
 * branch.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

sealed class TypeMessagesPack() {

    data class MessagesPackSuccess(
        val count: Long,
        val position: Long,
        val messages: List<MessageUI>
    ): TypeMessagesPack()


    /**
     * The error case still carries a message list, and statRequest and criticalError default to
     * false.
     */
    data class MessagesPackError(
        val previous: Boolean,
        val startLocalId: Long,
        val statRequest: Boolean = false,
        val criticalError: Boolean = false,
        val messages: List<MessageUI>
    ): TypeMessagesPack()


}
