/*
 * Configure the ripple with the with-methods before starting, because startRippleMapAnimation
 * reads numberOfRipples, strokeWidth and rippleDuration once when it creates each circle and its
 * animator. The update listener reads fillColor, strokeColor, distance and transparency on every
 * frame, so later changes to those reach ripples that are already running. circles and animators
 * hold everything start created, so stopRippleMapAnimation can cancel and remove all of it.
 * isAnimationRunning keeps a second start from adding more circles.
 */
package com.renrilor.temes.tenzormessenager.utils.maputil

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng

/**
 * Ripples spreading from a point of a map: numberOfRipples circles, each growing from the point
 * to distance metres while it fades, started one after another over rippleDuration and repeated
 * until stopped.
 */
class MapRipple(private val map: GoogleMap, private val latLng: LatLng, context: Context) {

    private var numberOfRipples = 1
    private var fillColor = Color.BLACK
    private var strokeColor = Color.BLACK
    private var strokeWidth = 10
    private var distance = 2000.0
    private var rippleDuration = 12000L
    private var transparency = 0.5f
    private val circles = mutableListOf<Circle>()
    private val animators = mutableListOf<ValueAnimator>()

    var isAnimationRunning = false
        private set

    /**
     * The value is clamped to the range 1..4, so 0 becomes 1 and 6 becomes 4.
     */
    fun withNumberOfRipples(numberOfRipples: Int) = apply { this.numberOfRipples = numberOfRipples.coerceIn(1, 4) }
    fun withFillColor(fillColor: Int) = apply { this.fillColor = fillColor }
    fun withStrokeColor(strokeColor: Int) = apply { this.strokeColor = strokeColor }
    fun withStrokewidth(strokeWidth: Int) = apply { this.strokeWidth = strokeWidth }
    fun withDistance(distance: Double) = apply { this.distance = distance }
    fun withRippleDuration(rippleDuration: Long) = apply { this.rippleDuration = rippleDuration }
    fun withTransparency(transparency: Float) = apply { this.transparency = transparency }

    fun startRippleMapAnimation() {
        if (isAnimationRunning) return
        isAnimationRunning = true
        for (i in 0 until numberOfRipples) {
            val circle = map.addCircle(CircleOptions().center(latLng).radius(0.0)
                    .fillColor(withAlpha(fillColor, 1f)).strokeColor(withAlpha(strokeColor, 1f)).strokeWidth(strokeWidth.toFloat()))
            circles.add(circle)
            animators.add(ValueAnimator.ofFloat(0f, 1f).apply {
                duration = rippleDuration
                // Delays spread the starts evenly. With 3 ripples over 12000 ms, the circles start
                // at 0, 4000 and 8000 ms.
                startDelay = rippleDuration * i / numberOfRipples
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener {
                    // part runs linearly from 0 to 1 in each cycle. At 0.25 with distance 2000,
                    // the radius is 500 metres and both colours keep 75% of their starting alpha.
                    val part = it.animatedValue as Float
                    circle.radius = distance * part
                    circle.fillColor = withAlpha(fillColor, 1f - part)
                    circle.strokeColor = withAlpha(strokeColor, 1f - part)
                }
                start()
            })
        }
    }

    fun stopRippleMapAnimation() {
        // Animators are cancelled before their circles are removed, so no update listener changes
        // a circle that is already gone.
        animators.forEach { it.cancel() }
        circles.forEach { it.remove() }
        animators.clear()
        circles.clear()
        isAnimationRunning = false
    }

    // The ripple starts at the set transparency and fades out as it grows.
    private fun withAlpha(color: Int, part: Float) =
        Color.argb((Color.alpha(color) * (1f - transparency) * part).toInt(), Color.red(color), Color.green(color), Color.blue(color))
}
