/*
 * When run, triggers the click handler of the cell's image view, if it has one.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

class ImageClickRunnable constructor(private val infoRunnable: VideoMessageInfoReady) : Runnable {
    override fun run() {
        infoRunnable.cell.imageView?.callOnClick()
    }
}
