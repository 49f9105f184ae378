/*
 * Runs the zoom-in transition that opens a media viewer from a thumbnail ImageView, for either a
 * LocalMediaViewer or a MediaViewer. Both paths hide the viewer's recycler and call
 * AndroidUtil.transitionWithClippingFromCropToCenter from the thumbnail onto the viewer's
 * imgPicture. The LocalMediaViewer path also blocks gestures while the transition plays and brings
 * back the recycler, the thumbnail and a fully opaque shadow at the end.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView

import com.renrilor.temes.tenzormessenager.utils.AnimationListener
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

internal class ZoomInTransitionRunnable(private val parentView: LocalMediaViewer?,
                                        private val originalView: ImageView) : Runnable {
    private var viewer: MediaViewer? = null

    /** The same zoom-in in MediaViewer: 250 ms, through ZoomInAnimationListener and ZoomInAlphaUpdateListener. */
    constructor(viewer: MediaViewer, source: ImageView) : this(null, source) {
        this.viewer = viewer
    }

    override fun run() {
        viewer?.let { viewer ->
            val animListener = ZoomInAnimationListener(viewer, originalView)
            val alpha = ZoomInAlphaUpdateListener(viewer)

            viewer.viewRecycler.visibility = View.INVISIBLE
            AndroidUtil.transitionWithClippingFromCropToCenter(
                originalView,
                viewer.imgPicture,
                viewer,
                250,
                animListener,
                alpha
            )
            return
        }
        // Without a MediaViewer, parentView must be set; the non-null assertion throws otherwise.
        val parentView = parentView!!
        parentView.viewRecycler.visibility = View.INVISIBLE
        // Copies the measured size into the layout params, so the image keeps its current pixel
        // size rather than whatever the params held before.
        parentView.imgPicture.layoutParams.height = parentView.imgPicture.height
        parentView.imgPicture.layoutParams.width = parentView.imgPicture.width
        AndroidUtil.transitionWithClippingFromCropToCenter(
            originalView,
            parentView.imgPicture,
            parentView,
            225,
            object : AnimationListener() {
                override fun onAnimationEnd(animation: Animator) {
                    parentView.blockGesture = false
                    if (parentView.context != null) {
                        parentView.viewRecycler.visibility = View.VISIBLE
                        originalView.visibility = View.VISIBLE
                        parentView.shadowView.alpha = 1f
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    parentView.blockGesture = true
                    if (parentView.context != null) {
                        parentView.imgPicture.visibility = View.GONE
                        originalView.visibility = View.INVISIBLE
                    }
                }
            },
            ValueAnimator.AnimatorUpdateListener {
                // Shadow alpha follows elapsed time: 112 ms into the 225 ms run gives about 0.5,
                // rising to 1 at the end, where onAnimationEnd also sets it to 1.
                if (it != null)
                    parentView.shadowView?.alpha = it.currentPlayTime.toFloat() / it.duration
            }
        )
    }
}
