/*
 * Drives the shadow view's alpha from a value animator's elapsed play time while a MediaViewer
 * zooms in.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.ValueAnimator

internal class ZoomInAlphaUpdateListener(private val viewer: MediaViewer) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator?) {
        // Elapsed time over duration gives the alpha: for example, 150 ms of a 300 ms animation
        // gives 0.5.
        if (animator != null) {
            // Fade the shadow in proportionally to the animation progress
            viewer.shadowView?.alpha = animator.currentPlayTime.toFloat() / animator.duration
        }
    }
}
