/*
 * Paints the background of a bottom-sheet header whose shape follows expandHeight, a fraction from
 * 0 to 1. As expandHeight rises, the filled area grows upward from the bottom edge, and its top
 * corners flatten from 16dp to square. A 64dp drag handle is drawn near the top edge until the
 * sheet is fully expanded. Each color or expandHeight setter triggers a redraw.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

import kotlin.math.max

class BottomSheetExpandedToolbar : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Expected in 0..1; at 1 the corner radius is 0 and the handle is hidden.
     */
    var expandHeight = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Lower limit for the filled height fraction; it has no setter, so changing it does not redraw
     * by itself.
     */
    var minExpand: Float = 0.6f

    var toolbarColor: Int = Color.BLACK
        set(value) {
            field = value
            toolbarPaint.color = value
            invalidate()
        }
    private val toolbarPaint = Paint().apply {
        isAntiAlias = true
        color = toolbarColor
    }


    var toolbarLineColor: Int = Color.BLUE
        set(value) {
            field = value
            toolbarLinePaint.color = value
            invalidate()
        }

    private val toolbarLinePaint = Paint().apply {
        isAntiAlias = true
        color = toolbarLineColor
        strokeWidth = 4f.toPx()
        strokeCap = Paint.Cap.ROUND
    }

    init {
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        // FrameLayout skips onDraw by default, so the custom drawing needs this.
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


    }

    override fun onDraw(canvas: Canvas?) {
        val radius = 16f.toPx() * (1f - expandHeight)
        // With measuredHeight 200, minExpand 0.6 and expandHeight 0.3, the filled fraction is 0.6
        // and top is 200 - 120 = 80.
        val top = measuredHeight - measuredHeight * max(minExpand, expandHeight)
        canvas?.drawRoundRect(
            RectF(0f, top, measuredWidth.toFloat(), measuredHeight.toFloat() + radius),
            radius,
            radius,
            toolbarPaint
        )
        // The handle sits 12dp below the current top edge and spans 32dp on each side of the
        // center.
        if (expandHeight < 1f)
            canvas?.drawLine(
                measuredWidth / 2f - 32f.toPx(),
                top + 12f.toPx(),
                measuredWidth / 2f + 32f.toPx(),
                top + 12f.toPx(),
                toolbarLinePaint
            )
        super.onDraw(canvas)
    }

}
