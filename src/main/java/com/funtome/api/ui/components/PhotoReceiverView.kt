/*
 * Pinches go to a ScaleGestureDetector, whose callback multiplies the running scale, applies the
 * same step to zoomMatrix around the pinch focus and reports that step. Single-finger moves
 * translate the matrix only while zoomed. After every change, keepInside clamps the translation
 * and update redraws through parentView if one is set, or the view itself otherwise. draw applies
 * the clip and then the matrix before the image draws itself. setImageDrawable resets the matrix
 * and scale, so each new image starts unzoomed.
 */
package com.funtome.api.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The zoomable image of a full-screen photo cell: pinching scales it between minimumScale and
 * maximumScale (each step reported to the scale listener), a drag pans it while zoomed, and it is
 * clipped to round corners. Like ImageReceiverView it is drawn by hand by its cell, so image
 * changes redraw parentView.
 */
class PhotoReceiverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * scaleFactor is the step just applied, not the total zoom, so a listener that keeps its own
     * total multiplies the steps.
     */
    fun interface OnScaleChangedListener {
        fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
    }

    private var parentView: View? = null
    private var clipPath: Path? = null
    private var onScaleChangedListener: OnScaleChangedListener? = null
    private val zoomMatrix = Matrix()
    private val matrixValues = FloatArray(9)
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Total zoom: it matches the matrix's scale because every scaling goes through onScale with
     * the same factor.
     */
    var scale = 1f
        private set
    val minimumScale = 1f
    val maximumScale = 3f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is clamped so the total stays in range: at scale 2.5 a pinch of 1.5 would
            // give 3.75, which is cut to 3, so the factor is 3 / 2.5 = 1.2. At a limit the factor
            // is 1 and nothing changes.
            val factor = (scale * detector.scaleFactor).coerceIn(minimumScale, maximumScale) / scale
            if (factor != 1f) {
                scale *= factor
                zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
                keepInside()
                onScaleChangedListener?.onScaleChange(factor, detector.focusX, detector.focusY)
            }
            // Returning true lets the detector measure the next step from this span.
            return true
        }
    })

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        onScaleChangedListener = listener
    }

    fun setParentView(view: View?) {
        parentView = view
    }

    /** Uses the current size, so call it after layout. */
    fun setRoundCorner(radius: Int) {
        clipPath = Path().apply {
            addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentView = null
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        zoomMatrix.reset()
        scale = 1f
        update()
    }

    override fun invalidateDrawable(dr: Drawable) {
        super.invalidateDrawable(dr)
        parentView?.invalidate(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // If the lifted finger had index 0, the one left is at index 1. The last position
                // moves to that finger so the next move does not jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            MotionEvent.ACTION_MOVE -> {
                // Pans only when zoomed, with no pinch running and one finger down.
                if (scale > minimumScale && !scaleDetector.isInProgress && event.pointerCount == 1) {
                    zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    keepInside()
                }
                // Updated even when no pan happens, so a later pan starts from the finger's
                // current place.
                lastX = event.x
                lastY = event.y
            }
        }
        // Taps still reach the click listener.
        super.onTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun draw(canvas: Canvas) {
        if (visibility != VISIBLE) return
        canvas.save()
        clipPath?.let { canvas.clipPath(it) }
        canvas.concat(zoomMatrix)
        super.draw(canvas)
        canvas.restore()
    }

    // The zoomed image always covers the view: no empty border can be dragged in.
    private fun keepInside() {
        zoomMatrix.getValues(matrixValues)
        // Translations stay within [size - size * scale, 0]: with width 1000 and scale 2, minX is
        // -1000, so an X of -1200 gets dx = 200.
        val minX = width - width * scale
        val minY = height - height * scale
        val dx = matrixValues[Matrix.MTRANS_X].coerceIn(minX, 0f) - matrixValues[Matrix.MTRANS_X]
        val dy = matrixValues[Matrix.MTRANS_Y].coerceIn(minY, 0f) - matrixValues[Matrix.MTRANS_Y]
        zoomMatrix.postTranslate(dx, dy)
        update()
    }

    private fun update() {
        parentView?.invalidate(left, top, right, bottom) ?: invalidate()
    }
}
