/*
 * Redraws the cell with its remaining auto play time and mute state, and the repost chain ends
 * once the cell has no auto play key.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import java.util.Date

// Shows the remaining auto play time and reschedules itself every second
class AutoPlayUpdateRunnable constructor(private val cell: VideoMessageCell) : Runnable {
    override fun run() {
        if (cell.keyAutoPlayVideo == null) return
        // A duration of 30000 ms at position 12000 ms leaves 18000 ms; a missing position counts
        // as 0 and a missing mute state counts as true.
        val time: Long = cell.duration - (cell.videoHelper.getCurrentAutoPlayTime(cell.keyAutoPlayVideo!!) ?: 0L)
        val mute: Boolean = cell.videoHelper.getCurrentAutoPlayMute(cell.keyAutoPlayVideo!!) ?: true
        cell.preparePlayProgressField(cell.dateFormat.format(Date(time)), mute)
        cell.invalidate()
        cell.parentView?.invalidate(cell.left, cell.top, cell.right, cell.bottom)
        (cell.parentView?.handler
                ?: cell.handler)?.postDelayed(this, 1000L)
    }
}
