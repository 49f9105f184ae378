/*
 * Draws a text badge as a circle or a pill, scaled around its centre by currentValue. updateBadge
 * builds a StaticLayout for the text. When the badge appears or disappears with animation, it runs
 * a 150 ms scale animation and keeps the old layout in badgeAnimLayout so a vanishing badge can
 * shrink. Redraws go to every live parent view, held by weak reference, and to the Drawable
 * callback if one is set. This lets views that do not own the drawable still draw it.
 */
package com.renrilor.temes.tenzormessenager.ui.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import java.lang.ref.WeakReference

class BadgeDrawable : Drawable() {
    private var bTextColor = Color.WHITE
    private var badgeColor = Color.BLUE
    /**
     * paddingH pads the text height and paddingW pads the width, both converted to pixels.
     */
    private var paddingH = 2f.toPx()
    private var paddingW = 4f.toPx()
    /**
     * Scale factor for draw: 1 is full size and 0 is invisible, and the animator moves it between
     * them.
     */
    private var currentValue = 1f
    private var round = true

    /**
     * Weak references keep the drawable from holding views alive; cleared entries are pruned
     * during the loops below.
     */
    private val parentViews = ArrayList<WeakReference<View>>()

    private var badgeLayout: StaticLayout? = null
    /**
     * Holds the outgoing layout while it shrinks; sizing and drawing prefer badgeLayout when both
     * exist.
     */
    private var badgeAnimLayout: StaticLayout? = null

    fun getTextColor(): Int {
        return bTextColor
    }

    fun setTextColor(textColor: Int) {
        this.bTextColor = textColor
        badgeTextPaint.color = textColor
    }

    fun getBadgeColor(): Int {
        return badgeColor
    }

    fun setBadgeColor(value: Int) {
        this.badgeColor = value
        badgePaint.color = value
    }

    fun getPaddingH(): Float {
        return paddingH
    }

    /**
     * Padding setters do not invalidate; the change shows on the next draw.
     */
    fun setPaddingH(paddingH: Float) {
        this.paddingH = paddingH
    }

    fun getPaddingW(): Float {
        return paddingW
    }

    fun setPaddingW(paddingW: Float) {
        this.paddingW = paddingW
    }


    /**
     * Alpha and color filters are ignored, and the opacity is always reported as TRANSLUCENT.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    private val valueAnimator = ValueAnimator().apply {
        interpolator = LinearOutSlowInInterpolator()
        addUpdateListener { animation ->
            currentValue = animation.animatedValue as Float
            invalidateInternal()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            // Android also calls this after cancel(), which is why updateBadge cancels before it
            // stores a new outgoing layout.
            override fun onAnimationEnd(animation: Animator?) {
                badgeAnimLayout = null
                invalidateInternal()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
    }

    /**
     * A null text removes the badge. The layout width is the desired width plus 1, truncated, so
     * the text stays on one line.
     */
    fun updateBadge(text: CharSequence?, round: Boolean, needAnimation: Boolean) {
        this.round = round

        val prev = badgeLayout

        badgeLayout = text?.let {
            StaticLayout(
                it,
                badgeTextPaint,
                (StaticLayout.getDesiredWidth(text, badgeTextPaint) + 1).toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false
            )
        }


        // Animates only when the badge switches between shown and hidden. It starts from the
        // current scale so a reversal mid-way continues smoothly: hiding at 0.6 animates 0.6 to 0.
        if (needAnimation && (prev == null) != (badgeLayout == null)) {
            val current = currentValue
            val end = if (prev != null) 0f else 1f
            valueAnimator.cancel()
            valueAnimator.setFloatValues(current, end)
            valueAnimator.duration = 150
            if (prev != null) {
                badgeAnimLayout = prev
            }
            valueAnimator.start()
        }
        // Without animation, the badge snaps to full scale and no outgoing layout is kept.
        if (!needAnimation) {
            currentValue = 1f
            badgeAnimLayout = null
        }
        invalidateInternal()
    }

    override fun getIntrinsicWidth(): Int {
        val layout = badgeLayout ?: badgeAnimLayout
        // For example, a 20 px wide layout with a paddingW of 4 gives 28.
        return (2 * paddingW + (layout?.width ?: 0)).toInt()
    }

    override fun getIntrinsicHeight(): Int {
        val layout = badgeLayout ?: badgeAnimLayout
        return (2 * paddingH + (layout?.height ?: 0)).toInt()
    }

    override fun draw(canvas: Canvas) {
        val layout = badgeLayout ?: badgeAnimLayout
        if (layout != null) {
            val restore: Int = canvas.save()
            val cY = (intrinsicHeight / 2f)
            val cX = (intrinsicWidth / 2f)

            // The pivot is the intrinsic centre, so the badge grows and shrinks from its middle.
            canvas.scale(currentValue, currentValue, cX, cY)
            if (round) {
                val rad = kotlin.math.min(paddingH, paddingW)
                // The diameter is the longer layout side plus twice the smaller padding. For
                // example, a 14x16 layout with paddings of 2 and 4 gives rad 2, size 20 and radius
                // 10.
                val size =
                    2 * rad + Math.max(layout.height.toFloat(), layout.width.toFloat())
                canvas.drawCircle(
                    cX, cY,
                    size / 2f,
                    badgePaint
                );
            } else {
                val x =
                    cX - paddingW - layout.width / 2f
                val y =
                    cY - paddingH - layout.height / 2f
                val w = paddingW + layout.width / 2f + cX
                val h = paddingH + layout.height / 2f + cY
                // A corner radius of half the height makes both ends fully round.
                val r = h - y
                canvas.drawRoundRect(
                    x,
                    y,
                    w,
                    h,
                    r / 2f,
                    r / 2f,
                    badgePaint
                );
            }

            canvas.save()
            canvas.translate(cX - layout.width / 2f, cY - layout.height / 2f)
            layout.draw(canvas)
            // Restoring to the first save count also pops the extra save() above.
            canvas.restoreToCount(restore)
        }

    }

    /**
     * Stale references are dropped from the front until a live view is found; the loop is bounded
     * by the starting size.
     */
    protected fun hasParentView(): Boolean {
        if (callback != null) {
            return true
        }
        var a = parentViews.size
        while (a > 0) {
            val parentView = parentViews[0].get()
            if (parentView == null) {
                parentViews.removeAt(0);
            } else {
                return true;
            }
            a--
        }
        return false
    }

    /**
     * Removing while iterating steps both the index and the size back, so no entry is skipped.
     */
    protected fun invalidateInternal() {
        var a = 0
        var size = parentViews.size
        while (a < size) {
            val parentView = parentViews[a].get()
            if (parentView != null) {
                parentView.invalidate();
            } else {
                parentViews.removeAt(a);
                a--;
                size--;
            }
            a++
        }
        if (callback != null) {
            invalidateSelf()
        }
    }

    /**
     * Rejects a view that is already present (by identity) and inserts new views at the front,
     * pruning cleared entries along the way.
     */
    fun addParentView(parentView: View?) {
        if (parentView == null) return
        var a = 0
        var size = parentViews.size
        while (a < size) {
            val p = parentViews[a].get()
            if (p === parentView) {
                return
            }
            if (p == null) {
                parentViews.removeAt(a)
                size--
                a--
            }
            a++
        }
        parentViews.add(0, WeakReference(parentView));
    }

    /**
     * Removes the given view and any cleared references in the same pass.
     */
    fun removeParentView(parentView: View?) {
        if (parentView == null) return
        var a = 0
        var size = parentViews.size
        while (a < size) {
            val p = parentViews[a].get()
            if (p === parentView || p == null) {
                parentViews.removeAt(a)
                size--
                a--
            }
            a++
        }
    }

    /**
     * These colors match the default fields; the color setters keep both in step.
     */
    private val badgeTextPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = 11.5f.toSp()
        color = Color.WHITE
    }

    private val badgePaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        color = Color.BLUE
    }


}
