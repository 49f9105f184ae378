/*
 * Gates a cell's autoplay on list motion: when scrolling settles it posts cell.autoPlayRunnable
 * after cell.pendingVideo ms, and any other scroll state removes it. The handler is resolved as in
 * onReady, parentView first.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import androidx.recyclerview.widget.RecyclerView

class VideoMessageRecyclerListener(private val cell: VideoMessageCell): RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val handler = cell.parentView?.handler ?: cell.handler
            handler?.postDelayed(cell.autoPlayRunnable, cell.pendingVideo)
        } else {
            val handler = cell.parentView?.handler ?: cell.handler

            handler?.removeCallbacks(cell.autoPlayRunnable)
        }
    }
}
