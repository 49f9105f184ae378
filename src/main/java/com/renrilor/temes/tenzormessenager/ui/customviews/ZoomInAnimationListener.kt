/*
 * Brackets a MediaViewer zoom-in animation: gestures are blocked while it runs, the picture and
 * source image are hidden at start, and the recycler, a fully opaque shadow and the source are
 * shown at end.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.utils.AnimationListener

class ZoomInAnimationListener(private val viewer: MediaViewer, private val source: ImageView) :
    AnimationListener() {

    override fun onAnimationEnd(animation: Animator) {
        // Set before the context check, so gestures are unblocked even when the viewer has no
        // context.
        viewer.blockGesture = false
        if (viewer.context != null) {
            viewer.viewRecycler.visibility = View.VISIBLE
            viewer.shadowView.alpha = 1f
            source.visibility = View.VISIBLE
        }
    }

    override fun onAnimationStart(animation: Animator) {
        viewer.blockGesture = true
        if (viewer.context != null) {
            viewer.imgPicture.visibility = View.GONE
            source.visibility = View.INVISIBLE
        }
    }

}
