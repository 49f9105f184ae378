/*
 * Draws an image clipped to a rounded rectangle, where the crop and corner radius are set from
 * outside, for example for a transition animation. setNewImageDrawable turns the drawable into a
 * bitmap shader on roundPaint, and setImageCrop computes the inset rect and radius from the layout
 * size and then redraws. onDraw fills only roundRect, so nothing shows until setImageCrop has run
 * with positive layout dimensions.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class ClippingImageView : View {

    private val roundRect = RectF()
    private val roundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Corner radius in pixels, computed by setImageCrop from the layout width and progress.
     */
    private var roundRectRadius: Float = 0f
    private var imageDrawable: Drawable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.drawRoundRect(roundRect, roundRectRadius, roundRectRadius, roundPaint)
        canvas.restore()
    }

    /**
     * Using progress 1 gives a radius of 0, so the crop has square corners.
     */
    fun setImageCrop(valueW: Float, valueH: Float) = setImageCrop(valueW, valueH, 1f)

    fun setNewImageDrawable(drawable: Drawable) {
        imageDrawable = drawable
        // A BitmapDrawable's bitmap is used directly; any other drawable is rendered at its
        // intrinsic size, which must be positive for createBitmap.
        val bitmap: Bitmap = if (drawable is BitmapDrawable && drawable.bitmap != null) {
            drawable.bitmap
        } else {
            val newBitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(newBitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            newBitmap
        }
        // The shader is not scaled, so the bitmap is drawn at the view origin at its own pixel
        // size, and CLAMP repeats the edge pixels beyond it.
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        roundPaint.shader = shader
    }


    fun setImageCrop(valueW: Float, valueH: Float, progress: Float) {
        if (imageDrawable == null
        ) return
        // Requires explicit pixel sizes in layoutParams; MATCH_PARENT and WRAP_CONTENT are
        // negative and are rejected just below.
        val layoutW: Int = layoutParams.width
        val layoutH: Int = layoutParams.height

        if (layoutW <= 0 || layoutH <= 0) return
        // Example: layoutW 200, layoutH 100, valueW 0.5, valueH 0.2, progress 0.9 give radius 20,
        // left 50, top 10, right 150, bottom 90.
        roundRectRadius = layoutW - layoutW * progress
        val left = ((layoutW * valueW).toInt()) / 2
        val top = ((layoutH * valueH).toInt()) / 2
        val right = layoutW - left
        val bottom = layoutH - top

        roundRect.set(
            left.toFloat(),top.toFloat(),right.toFloat(),bottom.toFloat()
        )
        invalidate()
    }


}
