/*
 * Registers the cell's video for auto play with the video helper and stores the returned key on
 * the cell; the remaining-time updater stops without that key. When playback starts, the callback
 * shows the texture view, records the start time and duration, restarts the updater, and redraws
 * the cell and its parent.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.view.TextureView
import android.view.View
import com.renrilor.temes.tenzormessenager.data.VideoHelper

class VideoAutoPlayRunnable constructor(
    private val textureView: TextureView,
    private val url: String,
    private val infoRunnable: VideoMessageInfoReady
) : Runnable {
    override fun run() {
        // The key is assigned when addAutoPlayVideo returns, while onPlay may fire only later.
        infoRunnable.cell.keyAutoPlayVideo = infoRunnable.cell.videoHelper.addAutoPlayVideo(url, textureView, object : VideoHelper.AutoPlayListener {
            override fun onPlay(duration: Long, startRender: Boolean?) {
                textureView.visibility = View.VISIBLE
                infoRunnable.cell.startTimePlay = System.currentTimeMillis()
                infoRunnable.cell.duration = duration
                startRender?.let {
                    infoRunnable.cell.startAutoPlayVideo = it
                }
                // Restart the remaining-time updates on the parent's handler, falling back to the cell's
                (infoRunnable.cell.parentView?.handler ?: infoRunnable.cell.handler)?.removeCallbacks(infoRunnable.cell.autoPlayUpdateRunnable)
                (infoRunnable.cell.parentView?.handler ?: infoRunnable.cell.handler)?.post(infoRunnable.cell.autoPlayUpdateRunnable)
                infoRunnable.cell.invalidate()
                infoRunnable.cell.parentView?.invalidate()
                infoRunnable.cell.parentView?.removeCallbacks(infoRunnable.cell.updateTextureViewWithParent)
                // Drops any pending texture view sync with the parent and schedules a new one 16
                // ms later.
                infoRunnable.cell.parentView?.postDelayed(infoRunnable.cell.updateTextureViewWithParent, 16L)
            }
        })
        // Clears the cell's pending auto play runnable once registration has been done.
        infoRunnable.cell.autoPlayRunnable = null
    }
}
