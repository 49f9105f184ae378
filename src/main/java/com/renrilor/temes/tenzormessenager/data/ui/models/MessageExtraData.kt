/*
 * Plain class rather than data class, so instances compare by identity; holds size, progress and
 * paths.
 */
package com.renrilor.temes.tenzormessenager.data.ui.models

class MessageExtraData(
        val size: Long,
        var progress: Long,
        var localPath: String?,
        var remoteUrl: String?
)
