package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.utils.AnimationListener

class ZoomOutAnimationListener(private val viewer: MediaViewer, private val finishView: View?) :
    AnimationListener() {

    override fun onAnimationEnd(animation: Animator) {
        viewer.blockGesture = false
        if (viewer.context != null) {
            (finishView as ImageView?)?.visibility = View.VISIBLE
            // Dismissal is posted, not run inline, so it happens after this end callback returns.
            viewer.post(ZoomOutEndRunnable(viewer))
        }
    }

    /**
     * finishView may be null. It stays hidden during the zoom-out and reappears at the end.
     */
    override fun onAnimationStart(animation: Animator) {
        viewer.blockGesture = true
        (finishView as ImageView?)?.visibility = View.INVISIBLE
        viewer.viewRecycler?.visibility = View.GONE
    }
}
