/*
 * Draws a round progress button sized to the view's shorter side. setProgress, setProgressImage
 * and the isDownloading setter only store state and invalidate. onDraw then paints the translucent
 * disc, the white-tinted icon if one is set, and, while isDownloading, a white arc starting at 12
 * o'clock.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.downloadprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.min

/**
 * Round download/upload button over a media preview: a dimmed circle with an icon (download,
 * cancel, retry) and, while isDownloading, an arc showing the percent done.
 */
class DownloadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isDownloading = false
        set(value) {
            field = value
            invalidate()
        }

    private var progress = 0
    private var image: Drawable? = null
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#66000000") }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
    }
    private val arcRect = RectF()

    /** percent: 0..100. */
    fun setProgress(percent: Int) {
        // Clamped: 150 becomes 100, and -5 becomes 0.
        progress = percent.coerceIn(0, 100)
        invalidate()
    }

    fun setProgressImage(resId: Int) {
        // mutate keeps the white tint on this view's own drawable state rather than on other users
        // of the same resource.
        image = ContextCompat.getDrawable(context, resId)?.mutate()?.apply { setTint(Color.WHITE) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = min(width, height).toFloat()
        if (size <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, size / 2f, circlePaint)
        image?.let {
            // The icon box spans half the disc: size 200 gives half = 50, a 100x100 square around
            // the centre.
            val half = (size / 4f).toInt()
            it.setBounds(cx.toInt() - half, cy.toInt() - half, cx.toInt() + half, cy.toInt() + half)
            it.draw(canvas)
        }
        if (isDownloading) {
            arcPaint.strokeWidth = size / 20f
            // The stroke is size/20 and the arc sits two strokes in. Size 200 gives a 10 px stroke
            // and a 160 px arc box, and progress 50 sweeps 180 degrees.
            val inset = arcPaint.strokeWidth * 2
            arcRect.set(cx - size / 2f + inset, cy - size / 2f + inset, cx + size / 2f - inset, cy + size / 2f - inset)
            // At least a short arc, so a just-started transfer is visibly running.
            canvas.drawArc(arcRect, -90f, 360f * progress.coerceAtLeast(3) / 100f, false, arcPaint)
        }
    }
}
