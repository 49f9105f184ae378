/*
 * Redraw loop: while the cell's autoplay video reports playing, it invalidates parentView and
 * reposts itself every 16 ms.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

class VideoMessageTextureUpdater(private val cell: VideoMessageCell): Runnable {
    override fun run() {
        cell.keyAutoPlayVideo?.let {
            if (cell.videoHelper.getCurrentAutoPlayPlay(it) == true){
                cell.parentView?.invalidate()
                cell.parentView?.postDelayed(this, 16)
            }
        }
    }
}
