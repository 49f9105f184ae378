package com.funtome.api.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * The round button of the media cells: a filled circle with an icon and, while a transfer runs, a
 * white arc for its progress. The cells draw it by hand at its laid-out place, so it asks
 * parentView (the view that draws it) to redraw.
 */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var parentView: View? = null
    private var size = 0
    private var progress = 0
    private var inProgress = false
    private var progressImage: Drawable? = null
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val arcRect = RectF()

    fun setParentView(view: View?) {
        parentView = view
    }

    fun setSize(size: Int) {
        this.size = size
        arcPaint.strokeWidth = max(2f, size / 20f)
        update()
    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
        update()
    }

    fun setProgressImage(drawable: Drawable?) {
        progressImage = drawable
        update()
    }

    /** Shows (true) or hides the progress arc. */
    fun setProgressStatus(inProgress: Boolean) {
        this.inProgress = inProgress
        update()
    }

    /** Progress in percent, 0..100. */
    fun setProgress(percent: Int) {
        progress = percent.coerceIn(0, 100)
        update()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val side = min(width, height).toFloat()
        if (side <= 0f) return
        val center = side / 2
        canvas.drawCircle(center, center, center, circlePaint)
        progressImage?.let {
            // The icon fits into half of the circle, keeping its aspect ratio.
            val box = side / 2
            val w = if (it.intrinsicWidth > 0) it.intrinsicWidth.toFloat() else box
            val h = if (it.intrinsicHeight > 0) it.intrinsicHeight.toFloat() else box
            val k = box / max(w, h)
            it.setBounds((center - w * k / 2).toInt(), (center - h * k / 2).toInt(), (center + w * k / 2).toInt(), (center + h * k / 2).toInt())
            it.draw(canvas)
        }
        if (inProgress) {
            val inset = arcPaint.strokeWidth * 2
            arcRect.set(inset, inset, side - inset, side - inset)
            // A small arc stays visible at 0% so a started transfer shows.
            canvas.drawArc(arcRect, -90f, max(progress, 2) * 3.6f, false, arcPaint)
        }
    }

    private fun update() {
        val parent = parentView
        if (parent != null && parent !== this) parent.invalidate(left, top, right, bottom) else invalidate()
    }
}
