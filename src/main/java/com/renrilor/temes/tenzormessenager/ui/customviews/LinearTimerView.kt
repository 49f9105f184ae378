/*
 * Draws a horizontal line with evenly spaced round markers, one per Point, each labelled
 * underneath, where a checked point is filled with activePointColor and shows a white check mark.
 * updateItems stores the array and requests a redraw. onDraw computes every marker centre and
 * saves them in pointCoords, which onTouchEvent then hit-tests. A tap or drag onto another marker
 * moves the checked flag there, notifies changeTimeListener and redraws. Hit-testing does nothing
 * until onDraw has run once, because pointCoords stays null before that.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp

class LinearTimerView : View {

    var changeTimeListener: ChangeTimeListener? = null

    /**
     * mutate() gives this drawable its own state, so the white tint does not change other users of
     * ic_check.
     */
    private val checkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check)!!.mutate().apply {
        DrawableCompat.setTint(this, Color.WHITE)
    }

    var lineColor = Color.BLACK
    var textColor = Color.parseColor("#8e8e93")

    var activePointColor = Color.YELLOW
        set(value) {
            background = context.getDrawable(R.drawable.ripple)
            field = value
        }

    private val linePaint = Paint().apply {
        isAntiAlias = true
        this.strokeWidth = toPx(1f)
    }

    private val textPaint = TextPaint().apply {
        isAntiAlias = true
        this.textSize = toSp(13f)
    }

    private val textActivePaint = TextPaint().apply {
        isAntiAlias = true
        this.textSize = toSp(13f)
        this.typeface = ThemeHelper.getTypefaceRobotoBold(context)
    }

    private val activePointPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Both are indexed alike: pointCoords[i] is the centre of points[i].
     */
    private var points: Array<Point>? = null
    private var pointCoords: List<Pair<Float, Float>>? = null
    var startPadding = 0
    var endPadding = 0

    constructor(context: Context) : super(context) {
        setForeground()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setForeground()

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setForeground()

    }

    /**
     * The hardware layer gives the view its own buffer, so the CLEAR circle in onDraw erases only
     * this view's pixels rather than what lies beneath. setWillNotDraw(false) keeps onDraw being
     * called.
     */
    private fun setForeground() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        isClickable = true
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        setWillNotDraw(false)
    }

    fun updateItems(points: Array<Point>) {
        // onDraw divides the width by size - 1, so fewer than two points would break the spacing.
        // The array is kept by reference and rewritten in place on taps.
        if (points.size < 2) throw IllegalArgumentException("Size of point list must have min lenght 2")
        this.points = points
        invalidate()
    }

    /**
     * Each getter reapplies the current public colour, so changing lineColor, textColor or
     * activePointColor shows on the next draw without rebuilding paints.
     */
    private fun getLinePaint() = linePaint.apply {
        color = lineColor
    }

    private fun getTextPaint() = textPaint.apply {
        color = textColor
    }

    private fun getTextActivePaint() = textActivePaint.apply {
        color = activePointColor
    }

    private fun getActivePointPaint() = activePointPaint.apply {
        color = activePointColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private var tapOnView = false

    /**
     * ACTION_DOWN only arms tapOnView; the hit-test runs on every MOVE and on UP, so dragging
     * across markers changes the selection as it goes.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                tapOnView = true
                return true
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> if (tapOnView) {
                var tapCenter: Int? = null
                var hotspotBounds: RectF? = null
                pointCoords?.let {
                    // indexOfFirst stops on the first match, leaving hotspotBounds as that
                    // marker's square. At density 1, a touch at x = 160 hits a centre at x = 150,
                    // since the square spans 136 to 164.
                    tapCenter = it.indexOfFirst {
                        hotspotBounds = RectF(it.first - toPx(14f), it.second - toPx(14f), it.first + toPx(14f), it.second + toPx(14f))
                        hotspotBounds?.contains(ev.x, ev.y) ?: false
                    }
                }

                tapCenter?.let { center ->
                    if (center != -1) {
                        val drawable = background as RippleDrawable
                        drawable.setHotspot(ev.x, ev.y)
                        hotspotBounds?.apply {
                            drawable.setHotspotBounds(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
                        }
                        drawable.setVisible(true, true)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.radius = toPx(12)
                        }
                        isPressed = true

                        // The flag moves only when some point is already checked and it differs
                        // from the tapped one; with no checked point a tap changes nothing. The
                        // listener gets the new copy.
                        points?.indexOfFirst { it.checked }?.let {
                            if (it != -1 && center != it) {
                                points!![it] = points!![it].copy(checked = false)
                                points!![center] = points!![center].copy(checked = true).apply {
                                    changeTimeListener?.onChangeTime(this)
                                }
                                invalidate()
                            }
                        }
                    }
                }
            }
        }

        // MOVE is consumed so the gesture keeps arriving. UP, CANCEL and any other action disarm
        // the tap and fall through to the default handling.
        if (ev.action == MotionEvent.ACTION_MOVE) return true
        tapOnView = false
        return super.onTouchEvent(ev)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            // ypadding is the vertical centre shared by the line and every marker.
            val ypadding = toPx(12f)

            drawLine(startPadding.toFloat(), ypadding, measuredWidth.toFloat() - endPadding, ypadding, getLinePaint())

            // The list is rebuilt on every draw, so pointCoords is empty when no points are set.
            val coords by lazy { mutableListOf<Pair<Float, Float>>() }
            points?.let { points ->

                val distance = (measuredWidth - startPadding - endPadding) / (points.size - 1).toFloat()

                for (i in 0 until points.size) {

                    val text = points[i].text
                    val centerX = startPadding + distance * i

                    coords.add(Pair(centerX, ypadding))

                    val radius = toPx(10f)

                    if (points[i].checked) {
                        drawCircle(centerX, ypadding, radius, getActivePointPaint())
                        val padding = toPx(2f)
                        checkDrawable.setBounds((centerX - radius + padding).toInt(), (ypadding - radius + padding).toInt(), (centerX + radius - padding).toInt(), (ypadding + radius - padding).toInt())
                        checkDrawable.draw(this)
                        // measureText is truncated to Int, and the extra pixel keeps StaticLayout
                        // from wrapping the label onto a second line.
                        val width = getTextActivePaint().measureText(text).toInt() + 1

                        save()
                        // Shifts left by half the label width so the centred text sits 24dp below
                        // the marker centre.
                        translate(centerX - (width / 2f), ypadding + toPx(24f))
                        StaticLayout(points[i].text, getTextActivePaint(), width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                                .draw(this)
                        restore()
                    } else {
                        // This fills a full circle in the line colour, then clears a circle 1dp
                        // smaller, leaving a hollow 1dp ring with the line hidden inside it.
                        drawCircle(centerX, ypadding, radius, getLinePaint())

                        val radius2 = radius - toPx(1f)
                        val cPaint = Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            color = Color.TRANSPARENT
                            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        }
                        drawCircle(centerX, ypadding, radius2, cPaint)

                        val width = getTextPaint().measureText(text).toInt() + 1

                        save()
                        translate(centerX - (width / 2f), ypadding + toPx(24f))
                        StaticLayout(points[i].text, getTextPaint(), width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                                .draw(this)
                        restore()
                    }
                }

            }
            pointCoords = coords
        }
    }

    data class Point(val value: Long, val text: String, val checked: Boolean)

    interface ChangeTimeListener {
        fun onChangeTime(point: Point)
    }
}
