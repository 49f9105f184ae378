/*
 * When clicked, cancels the cell's download service task for this video's id.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.view.View

class CancelDownloadClickListener(private val infoRunnable: VideoMessageInfoReady) : View.OnClickListener {
    override fun onClick(v: View?) {
        infoRunnable.cell.downloadService.cancel(infoRunnable.video.id)
    }
}
