package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.view.View
import android.widget.ImageView

import com.renrilor.temes.tenzormessenager.utils.AnimationListener

/**
 * finishView must be null or an ImageView, because the casts throw otherwise.
 */
class ZoomOutAnimationListener(private val parentView: LocalMediaViewer,
                               private val finishView: View?) : AnimationListener() {
    override fun onAnimationEnd(animation: Animator?) {
        parentView.blockGesture = false
        if (parentView.context != null) {
            (finishView as ImageView?)?.visibility = View.VISIBLE
            // Dismissal is posted so it runs after this animation callback has returned.
            parentView.post(object : Runnable {
                override fun run() {
                    parentView.dismiss()
                    parentView.onMediaViewerListener?.cancel()
                }
            })
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        // Gestures stay blocked and playback stops for the whole zoom-out. The source view is
        // hidden so only the animated image shows.
        parentView.blockGesture = true
        (finishView as ImageView?)?.visibility = View.INVISIBLE
        parentView.mediaAdapter.stopPlayer()
        parentView.viewRecycler?.visibility = View.GONE
    }


}
