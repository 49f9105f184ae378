/*
 * Places a bitmap under a fixed centred square using one Matrix, transform, and cuts out what lies
 * under that square. setImageBitmap and onSizeChanged rebuild the square and the matrix through
 * resetTransform. dispatchTouchEvent feeds pinches to the ScaleGestureDetector and one-finger
 * drags to postTranslate, then keepViewportCovered pulls the image back over any gap. onDraw dims
 * all but the inscribed circle, and crop redraws the bitmap through the same matrix.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cropphotolib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.max
import kotlin.math.min

/**
 * Avatar cropper: the image can be dragged and pinch-zoomed under a centred square viewport (shown
 * as a clear circle over a dimmed image) that it always covers; crop() returns what is inside the
 * viewport. Touches reach a touch listener first and are then used for the gesture.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    var imageBitmap: Bitmap? = null
        private set

    private val transform = Matrix()
    private val viewport = RectF()
    private val imageRect = RectF()
    private val circle = Path()
    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val bitmap = imageBitmap ?: return false
            // Smallest zoom at which the bitmap still fills the viewport on both axes: a 900 px
            // viewport over an 1800x1200 bitmap gives max(0.5, 0.75) = 0.75.
            val minScale = max(viewport.width() / bitmap.width, viewport.height() / bitmap.height)
            val current = currentScale()
            // The absolute target is clamped to [minScale, 4 × minScale] and then turned into a
            // relative step about the focus point. For example, current 1.0, scaleFactor 5 and
            // minScale 0.75 clamp 5.0 to 3.0, so postScale gets 3.0.
            val target = (current * detector.scaleFactor).coerceIn(minScale, minScale * MAX_ZOOM)
            transform.postScale(target / current, target / current, detector.focusX, detector.focusY)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        imageBitmap = bm
        super.setImageBitmap(bm)
        resetTransform()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetTransform()
    }

    /** Fits the image so it just covers the viewport, centred on it. */
    private fun resetTransform() {
        // The viewport side is 90% of the shorter view side: a 1000x2000 view gives side 900 and
        // viewport (50, 550, 950, 1450).
        val side = min(width, height) * VIEWPORT_RATIO
        viewport.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f)
        circle.reset()
        circle.addCircle(viewport.centerX(), viewport.centerY(), side / 2f, Path.Direction.CW)
        val bitmap = imageBitmap ?: return
        if (side <= 0f) return
        // Uses the same cover rule as minScale, so a reset starts fully zoomed out. A 1800x1200
        // bitmap at 0.75 becomes 1350x900, centred, with its top and bottom on the viewport edges.
        val scale = max(side / bitmap.width, side / bitmap.height)
        transform.setScale(scale, scale)
        transform.postTranslate(viewport.centerX() - bitmap.width * scale / 2f, viewport.centerY() - bitmap.height * scale / 2f)
        imageMatrix = transform
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        // With no bitmap, returning false on ACTION_DOWN means the rest of that gesture is not
        // delivered to this view.
        if (imageBitmap == null) return false
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // When a finger lifts, the drag anchor moves to a finger that stays down: pointer
                // 1 if pointer 0 lifted, otherwise pointer 0. Without this, the next move would
                // jump.
                val index = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            // Panning happens only with a single finger and no pinch under way. The delta from the
            // last event is applied, then the anchor advances.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                transform.postTranslate(event.x - lastX, event.y - lastY)
                lastX = event.x
                lastY = event.y
            }
        }
        keepViewportCovered()
        imageMatrix = transform
        invalidate()
        return true
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        transform.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    private fun keepViewportCovered() {
        val bitmap = imageBitmap ?: return
        imageRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        transform.mapRect(imageRect)
        // Because the scale never drops below cover scale, at most one side per axis can fall
        // inside the viewport. For example, an image left edge at 120 with a viewport left of 50
        // gives dx = -70.
        val dx = when {
            imageRect.left > viewport.left -> viewport.left - imageRect.left
            imageRect.right < viewport.right -> viewport.right - imageRect.right
            else -> 0f
        }
        val dy = when {
            imageRect.top > viewport.top -> viewport.top - imageRect.top
            imageRect.bottom < viewport.bottom -> viewport.bottom - imageRect.bottom
            else -> 0f
        }
        transform.postTranslate(dx, dy)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (imageBitmap == null) return
        canvas.save()
        // Paints everything except the circle. Canvas.clipOutPath requires API level 26, and
        // restore removes the clip again.
        canvas.clipOutPath(circle)
        canvas.drawPaint(dimPaint)
        canvas.restore()
    }

    /** The part of the image under the viewport, at screen resolution; null before an image is set. */
    fun crop(): Bitmap? {
        val bitmap = imageBitmap ?: return null
        if (viewport.width() <= 0f) return null
        val result = Bitmap.createBitmap(viewport.width().toInt(), viewport.height().toInt(), Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            // Shifting by the viewport's top-left maps view coordinates onto the result, so
            // drawing through the view's own matrix reproduces the pixels under the square.
            translate(-viewport.left, -viewport.top)
            drawBitmap(bitmap, transform, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return result
    }

    fun extensions() = Extensions()

    inner class Extensions {
        /** Loads model (a url, path or Uri) with Glide and shows it for cropping. */
        fun load(model: Any?) {
            Glide.with(context).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    companion object {
        private const val VIEWPORT_RATIO = 0.9f
        private const val MAX_ZOOM = 4f
    }
}
