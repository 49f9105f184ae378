/*
 * Listens to the zoom-out animation that closes a media viewer, for either a LocalMediaViewer or a
 * MediaViewer. At the start it blocks gestures and hides the target thumbnail and the viewer's
 * recycler; the LocalMediaViewer path also stops the adapter's player. At the end it unblocks
 * gestures, shows the thumbnail again, and posts the dismissal so it runs later from the view's
 * message queue.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import com.renrilor.temes.tenzormessenager.utils.AnimationListener

class ZoomOutAnimationListener(private val parentView: LocalMediaViewer?,
                               private val finishView: View?) : AnimationListener() {
    private var viewer: MediaViewer? = null

    /** The same zoom-out in MediaViewer, which has no player to stop; ZoomOutEndRunnable dismisses it. */
    constructor(viewer: MediaViewer, finishView: View?) : this(null, finishView) {
        this.viewer = viewer
    }

    override fun onAnimationEnd(animation: Animator) {
        viewer?.let { viewer ->
            viewer.blockGesture = false
            if (viewer.context != null) {
                (finishView as ImageView?)?.visibility = View.VISIBLE
                viewer.post(ZoomOutEndRunnable(viewer))
            }
            return
        }
        val parentView = parentView!!
        parentView.blockGesture = false
        if (parentView.context != null) {
            (finishView as ImageView?)?.visibility = View.VISIBLE
            // The LocalMediaViewer is dismissed first, and only then does its
            // onMediaViewerListener receive cancel.
            parentView.post(object : Runnable {
                override fun run() {
                    parentView.dismiss()
                    parentView.onMediaViewerListener?.cancel()
                }
            })
        }
    }

    /**
     * finishView must be null or an ImageView, since the cast throws for any other kind of view.
     */
    override fun onAnimationStart(animation: Animator) {
        viewer?.let { viewer ->
            viewer.blockGesture = true
            (finishView as ImageView?)?.visibility = View.INVISIBLE
            viewer.viewRecycler.visibility = View.GONE
            return
        }
        val parentView = parentView!!
        parentView.blockGesture = true
        (finishView as ImageView?)?.visibility = View.INVISIBLE
        parentView.mediaAdapter.stopPlayer()
        parentView.viewRecycler?.visibility = View.GONE
    }


}
