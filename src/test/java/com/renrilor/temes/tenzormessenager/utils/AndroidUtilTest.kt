package com.renrilor.temes.tenzormessenager.utils

import android.animation.ValueAnimator
import android.graphics.drawable.ShapeDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The zoom transitions of the image viewers, between a picture in a list and the viewer's full-screen picture. */
@RunWith(RobolectricTestRunner::class)
class AndroidUtilTest {
    private val context = RuntimeEnvironment.getApplication()
    private val container = FrameLayout(context)

    private fun view(width: Int, height: Int, params: Int? = null) = ImageView(context).apply {
        params?.let { layoutParams = ViewGroup.LayoutParams(it, it) }
        layout(0, 0, width, height)
    }

    private fun picture(width: Int, height: Int) = ShapeDrawable().apply { intrinsicWidth = width; intrinsicHeight = height }

    /** The animated copy's (x, scaleX) at each frame, as the caller's update listener sees it. */
    private fun frames(run: (ValueAnimator.AnimatorUpdateListener) -> Unit): List<Pair<Float, Float>> {
        val frames = ArrayList<Pair<Float, Float>>()
        run(ValueAnimator.AnimatorUpdateListener {
            val copy: View = container.getChildAt(container.childCount - 1)
            frames += copy.x to copy.scaleX
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return frames
    }

    @Test
    fun zoomingInFitsThePictureIntoAFullScreenViewerAndReportsEachFrame() {
        val start = view(100, 100).apply { setImageDrawable(picture(400, 300)) }
        val viewer = view(200, 100, ViewGroup.LayoutParams.MATCH_PARENT)
        val frames = frames { AndroidUtil.transitionWithClippingFromCropToCenter(start, viewer, container, 150, null, it) }
        // 400x300 fitted into 200x100 is 133x100.
        assertEquals(1 / 3f, frames.last().second, 0.001f)
    }

    @Test
    fun zoomingOutFromAFullScreenViewerCoversAViewOfAnotherShapeAndReportsEachFrame() {
        val viewer = view(100, 100, ViewGroup.LayoutParams.MATCH_PARENT).apply { setImageDrawable(picture(400, 200)) }
        val cell = view(300, 250)
        val frames = frames { AndroidUtil.transitionWithClippingFromCenterToCrop(viewer, cell, container, 150, null, updateListener = it) }
        // The 400 wide copy starts centred on the 100 wide viewer.
        assertEquals(-150f, frames.first().first, 0.001f)
        // 400x200 covering 300x250 is 500x250.
        assertEquals(1.25f, frames.last().second, 0.001f)
    }
}
