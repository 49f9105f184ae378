/*
 * When clicked, asks the cell's download service to queue this message's video, passing the anchor
 * id and the given progress listener.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.view.View

class AddDownloadTaskClickListener(private val infoRunnable: VideoMessageInfoReady, private val downloadListener: VideoDownloadListener): View.OnClickListener {
    override fun onClick(v: View?) {
        infoRunnable.cell.downloadService.addTask(infoRunnable.video.id, infoRunnable.video.url, infoRunnable.video.name, infoRunnable.message.type, infoRunnable.video.size, infoRunnable.anchorId, downloadListener)
    }
}
