/*
 * Describes one queued unit of work by id, a kind code, string content and a timestamp. The
 * companion constants list the kind codes used in type.
 */
package com.renrilor.temes.tenzormessenager.data.local.tasks

import java.util.Date

data class BaseTask(
    val id: String,
    val type: Int,
    val content: String,
    val date: Date
) {
    /**
     * The codes are distinct integers from 1 to 8. Because type is a plain Int, other values are
     * not rejected.
     */
    companion object {
        const val TYPE_SENT_MESSAGE = 1
        const val TYPE_SENT_STATUS_MESSAGE = 2
        const val TYPE_UPDATE_PUSH_TOKEN = 3
        const val TYPE_DELETE_MESSAGES = 4
        const val TYPE_DELETE_CHAT = 5
        const val TYPE_SETTINGS_CHAT = 6
        const val TYPE_SETTINGS_OWN_PARTICIPANT = 7
        const val TYPE_EDIT_MY_PRODUCT_STATE = 8
    }
}
