/*
 * Sends media events keyed by message id: either a status change using the constants below, or
 * progress measured against total.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services.callbacks

sealed class MediaUpdate {
    data class MediaStatus(
        val messageId: String,
        val status: Int,
    ) : com.renrilor.temes.tenzormessenager.data.remote.services.callbacks.MediaUpdate() {
        companion object {
            const val STATUS_START = 1
            const val STATUS_FINISH = 2
            const val STATUS_ERROR = 3
        }
    }

    /**
     * This nested class shares the outer sealed class's simple name, so each supertype is written
     * fully qualified.
     */
    data class MediaUpdate(
        val messageId: String,
        val total: Long,
        val progress: Long,
    ) : com.renrilor.temes.tenzormessenager.data.remote.services.callbacks.MediaUpdate()
}
