/*
 * Ends a MediaViewer zoom-out by dismissing the viewer, then calling cancel on its listener when
 * one is set.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

internal class ZoomOutEndRunnable(private val viewer: MediaViewer) : Runnable {
    override fun run() {
        viewer.dismiss()
        viewer.onMediaViewerListener?.cancel()
    }
}
