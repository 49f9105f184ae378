/*
 * An image view that keeps an optional parentView in sync: each change to its image, each drawable
 * invalidation and each real visibility change invalidates this view's left/top/right/bottom
 * rectangle in that parent. It also keeps track of a Glide GifDrawable. The GIF is started on
 * attach and stopped on detach or when it is replaced. An optional rounded-rectangle path, built
 * by setRoundCorner, clips all drawing. Detaching clears parentView, so the parent link has to be
 * set again after the view is reattached.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import com.bumptech.glide.load.resource.gif.GifDrawable

class ImageReceiverView : AppCompatImageView {

    /**
     * View whose absolute position is added to getX/getY and which is invalidated over this view's
     * bounds. When it is null, neither of these happens.
     */
    var parentView: View? = null
    private var gifDrawable: GifDrawable? = null
    /**
     * Null means draw runs without clipping.
     */
    private var clipPath: Path? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * The path uses the view's size at the moment of the call, so call this after layout; later
     * resizes do not update it. Example: for a 100x60 view with radius 8, drawing is clipped to a
     * 100x60 rounded rectangle with 8px corners.
     */
    fun setRoundCorner(radius: Float) {
        val rect = RectF(0.0f, 0.0f, (right - left).toFloat(), (bottom - top).toFloat())
        val clipPath = Path()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        this.clipPath = clipPath
    }

    // Position includes the parent's absolute offset
    override fun getX(): Float {
        return super.getX() + if (parentView == null) 0f else AndroidUtil.getAbsX(parentView!!)
    }

    /**
     * Same offset rule as getX, on the vertical axis.
     */
    override fun getY(): Float {
        return super.getY() + if (parentView == null) 0f else AndroidUtil.getAbsY(parentView!!)
    }

    /**
     * Starts a GIF that was set before attach, so the animation resumes when the view returns to a
     * window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val drawable = drawable
        if (drawable is GifDrawable) {
            gifDrawable = drawable
            gifDrawable!!.start()
        }
    }

    /**
     * Clears the parent link so a detached view no longer invalidates it, and stops the GIF.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView = null
        if (gifDrawable != null) {
            gifDrawable!!.stop()
            gifDrawable = null
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        parentView?.invalidate(left, top, right, bottom)
    }

    /**
     * The previous GIF is stopped before it is replaced. A new GIF is only stored here;
     * onAttachedToWindow is what starts it.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable is GifDrawable) {
            if (gifDrawable != null) {
                gifDrawable!!.stop()
            }
            gifDrawable = drawable
        } else if (gifDrawable != null) {
            gifDrawable!!.stop()
            gifDrawable = null
        }
        // If the superclass throws NullPointerException, the call is retried with null, which
        // leaves the view with no image.
        try {
            super.setImageDrawable(drawable)
        } catch (e: NullPointerException) {
            this.setImageDrawable(null)
        }
        // Marks the new drawable visible without restarting it.
        drawable?.setVisible(true, false)
        parentView?.invalidate(left, top, right, bottom)
    }

    /**
     * Called when the drawable asks to be redrawn, for example on a GIF frame change, so each
     * frame also reaches the parent.
     */
    override fun invalidateDrawable(dr: Drawable) {
        super.invalidateDrawable(dr)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun setVisibility(visibility: Int) {
        // Acts only on a real change, which avoids invalidating the parent for nothing.
        if (visibility != this.visibility) {
            super.setVisibility(visibility)
            if (visibility == View.VISIBLE && gifDrawable != null) {
                // Reconnects the GIF's callback so its frame updates arrive through
                // invalidateDrawable again.
                gifDrawable!!.setCallback(this)
            }
            parentView?.invalidate(left, top, right, bottom)
        }
    }

    /**
     * Nothing is drawn unless the view is VISIBLE. A recycled bitmap clears the drawable and skips
     * this frame, because drawing a recycled bitmap throws. The clip is applied before super.draw,
     * so the background and the image share the rounded shape.
     */
    override fun draw(canvas: Canvas?) {
        if (visibility != View.VISIBLE) {
            return
        }
        val drawable = drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null && bitmap.isRecycled) {
                setImageDrawable(null)
                return
            }
        }
        if (clipPath != null && canvas != null) {
            canvas.clipPath(clipPath!!)
        }
        super.draw(canvas)
    }
}
