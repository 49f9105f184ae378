package com.renrilor.temes.tenzormessenager.ui.customviews

import android.view.View
import android.widget.ImageView
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil

internal class ZoomInTransitionRunnable(private val viewer: MediaViewer, private val source: ImageView) :
    Runnable {

    override fun run() {
        val animListener = ZoomInAnimationListener(viewer, source)
        val alpha = ZoomInAlphaUpdateListener(viewer)

        // The pager stays hidden for the 250 ms transition. ZoomInAnimationListener makes it
        // visible again when the animation ends.
        viewer.viewRecycler.visibility = View.INVISIBLE
        AndroidUtil.transitionWithClippingFromCropToCenter(
            source,
            viewer.imgPicture,
            viewer,
            250,
            animListener,
            alpha
        )
    }
}
