package com.renrilor.temes.tenzormessenager.ui.customviews.audiowave

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max

/**
 * Waveform of a voice message: one rounded bar per chunk of the file, the played part (progress,
 * 0..100) in the wave colour and the rest faded. A touch moves the progress and reports it with
 * byUser = true. Voice cells draw it themselves, so redraws go to the parent view when one is set.
 */
class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var parentView: View? = null
    private var chunkRadius = 2f
    private var chunkSpacing = 2
    private var chunkWidth = 3
    private var expansionAnimated = true
    private var expansion = 1f
    private var progress = 0f
    private var onProgressChanged: ((Float, Boolean) -> Unit)? = null
    /** Bar heights as fractions of the view height. */
    private var chunks = FloatArray(0)
    /** Bumped on every new data request and on detach, so a stale read is dropped. */
    private var generation = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val restPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bar = RectF()
    private val expansionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300
        addUpdateListener {
            expansion = it.animatedValue as Float
            redraw()
        }
    }

    init {
        setWaveColor(Color.BLUE)
    }

    fun setParentView(view: View?) {
        parentView = view
    }

    fun setChunkRadius(radius: Int) {
        chunkRadius = radius.toFloat()
    }

    fun setChunkSpacing(spacing: Int) {
        chunkSpacing = spacing
    }

    fun setChunkWidth(width: Int) {
        chunkWidth = max(1, width)
    }

    fun setExpansionAnimated(animated: Boolean) {
        expansionAnimated = animated
    }

    fun setWaveColor(color: Int) {
        playedPaint.color = color
        restPaint.color = color
        restPaint.alpha = 0x55
        redraw()
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        redraw()
    }

    fun setOnProgressChanged(listener: (progress: Float, byUser: Boolean) -> Unit) {
        onProgressChanged = listener
    }

    /**
     * Reads the file at path off the main thread and turns its bytes into one bar per chunk that
     * fits the current width; callback runs on the main thread once the bars are shown.
     */
    fun setRawData(path: String, callback: () -> Unit) {
        val request = ++generation
        val count = max(1, (right - left) / (chunkWidth + chunkSpacing))
        IO.execute {
            val bytes = try {
                File(path).readBytes()
            } catch (e: Exception) {
                ByteArray(0)
            }
            val heights = downsample(bytes, count)
            mainHandler.post {
                if (request != generation) return@post
                chunks = heights
                if (expansionAnimated) expansionAnimator.start() else expansion = 1f
                redraw()
                callback()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val w = right - left
        if (w <= 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                progress = (event.x / w * 100f).coerceIn(0f, 100f)
                redraw()
                onProgressChanged?.invoke(progress, true)
            }
        }
        return true
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        generation++
        expansionAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val h = (bottom - top).toFloat()
        val w = (right - left).toFloat()
        if (h <= 0f || w <= 0f) return
        val playedX = w * progress / 100f
        chunks.forEachIndexed { i, level ->
            val x = i * (chunkWidth + chunkSpacing).toFloat()
            if (x + chunkWidth > w) return
            val barHeight = max(chunkWidth.toFloat(), h * level * expansion)
            bar.set(x, (h - barHeight) / 2f, x + chunkWidth, (h + barHeight) / 2f)
            canvas.drawRoundRect(bar, chunkRadius, chunkRadius, if (x < playedX) playedPaint else restPaint)
        }
    }

    private fun redraw() {
        parentView?.invalidate() ?: invalidate()
    }

    companion object {
        private val IO = Executors.newSingleThreadExecutor()

        /** The mean magnitude of each of count equal slices of data, scaled so the loudest is 1. */
        fun downsample(data: ByteArray, count: Int): FloatArray {
            val result = FloatArray(count)
            if (data.isEmpty()) return result
            for (i in 0 until count) {
                val from = (i.toLong() * data.size / count).toInt()
                val to = max(from + 1, ((i + 1).toLong() * data.size / count).toInt()).coerceAtMost(data.size)
                var sum = 0L
                for (j in from until to) sum += abs(data[j].toInt())
                result[i] = sum.toFloat() / (to - from)
            }
            val peak = result.maxOrNull() ?: 0f
            if (peak > 0f) for (i in result.indices) result[i] /= peak
            return result
        }
    }
}
