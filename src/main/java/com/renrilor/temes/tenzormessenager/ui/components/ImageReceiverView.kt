/*
 * An ImageView meant to be drawn inside another view. When parentView is set, its AndroidUtil
 * absolute position is added to getX and getY. It also receives invalidate calls for this view's
 * bounds when the image, a drawable invalidation or the visibility changes. A GifDrawable is
 * tracked so it starts on attach and stops when replaced or detached. Drawing skips recycled
 * bitmaps and clips to an optional rounded rectangle.
 */
package com.renrilor.temes.tenzormessenager.ui.components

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

    var parentView: View? = null

    var clipPath: Path? = null
        private set

    /**
     * The path is built from the current size, so call this after layout; it is not rebuilt on
     * resize.
     */
    fun setRoundCorner(radius: Float) {
        clipPath = Path().apply {
            addRoundRect(
                RectF(
                    0f,
                    0f,
                    (right - left).toFloat(),
                    (bottom - top).toFloat()
                ), radius, radius, Path.Direction.CW
            )
        }
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun getX(): Float {
        val parentXOffset: Float = parentView?.let { AndroidUtil.getAbsX(it) } ?: 0f
        return super.getX() + parentXOffset
    }

    override fun getY(): Float {
        val parentYOffset: Float = parentView?.let { AndroidUtil.getAbsY(it) } ?: 0f
        return super.getY() + parentYOffset
    }

    /**
     * Starts a GIF that was set before attach; a NullPointerException from start is swallowed.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (drawable is GifDrawable) {
            gifDrawable = drawable as GifDrawable
            try {
                gifDrawable?.start()
            } catch (e: NullPointerException) {
            }
        }
    }

    /**
     * parentView is cleared on detach, so a reattached view needs it set again.
     */
    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView = null
        if (gifDrawable != null) {
            gifDrawable!!.stop()
        }
        gifDrawable = null
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        parentView?.invalidate(left, top, right, bottom)
    }

    private var gifDrawable: GifDrawable? = null
    /**
     * Any earlier GIF is stopped before it is replaced, whether or not the new drawable is a GIF.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        if (drawable is GifDrawable) {
            if (gifDrawable != null) {
                gifDrawable!!.stop()
            }
            gifDrawable = drawable
        } else {
            if (gifDrawable != null) {
                gifDrawable!!.stop()
            }
            gifDrawable = null
        }
        try {
            super.setImageDrawable(drawable)
        } catch (e: NullPointerException) {
            // If the base call throws, the view retries with null and is left empty.
            setImageDrawable(null)
        }
        drawable?.setVisible(true, false)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun invalidateDrawable(dr: Drawable) {
        super.invalidateDrawable(dr)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun setVisibility(visibility: Int) {
        if (visibility != getVisibility()) {
            super.setVisibility(visibility)
            // On becoming visible, the GIF's callback is bound to this view again so its frame
            // invalidations reach it.
            if (visibility == VISIBLE && gifDrawable != null) {
                gifDrawable!!.callback = this
            }
            parentView?.invalidate(left, top, right, bottom)
        }
    }

    /**
     * When the view is not visible, nothing is drawn. A recycled bitmap clears the drawable and
     * skips the frame. The clip is applied before super.draw, so both the background and the image
     * are clipped.
     */
    override fun draw(canvas: Canvas?) {
        if (getVisibility() != VISIBLE) return
        if (drawable is BitmapDrawable) {
            val bitmapDrawable: BitmapDrawable = drawable as BitmapDrawable
            if (bitmapDrawable?.bitmap != null && bitmapDrawable.bitmap.isRecycled()) {
                setImageDrawable(null)
                return
            }
        }
        clipPath?.let {
            canvas?.clipPath(it)
        }
        if (drawable is GifDrawable) {
            try {
                super.draw(canvas)
            } catch (e: NullPointerException) {
            }
        } else {
            super.draw(canvas)
        }

    }
}
