/*
 * Animates text color by putting a horizontal linear gradient on the text paint and shifting it on
 * each draw. The gradient spans colorSpace pixels and mirrors beyond that. Each onDraw moves it by
 * colorSpeed and schedules another draw 100 ms later while the view is visible, so the colors keep
 * sliding.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

class ChangeColorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mLinearGradient: LinearGradient? = null
    private var mTranslate = 0f
    private var mMatrix = Matrix()

    /**
     * Read only when the gradient is built, in init and setColors, so a later change needs a
     * setColors call to take effect.
     */
    var colorSpace = 0f
    var colorSpeed = 0f
    private var colors = intArrayOf(-14960136, -5960454)

    init {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        colorSpace = 150.toPx().toFloat()
        colorSpeed = 15.toPx().toFloat()
        initPaint()
    }

    /**
     * Rebuilds the gradient with the new colors; LinearGradient needs at least two of them.
     */
    fun setColors(vararg colors: Int) {
        this.colors = colors
        initPaint()
    }

    private fun initPaint() {
        mLinearGradient =
            LinearGradient(0f, 0f, colorSpace, 0f, colors, null, Shader.TileMode.MIRROR)
        paint.shader = mLinearGradient
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun onDraw(canvas: Canvas) {
        // The offset keeps growing, and MIRROR tiling turns any offset into a repeating band.
        mTranslate += colorSpeed
        mMatrix.setTranslate(mTranslate, 0f)
        mLinearGradient!!.setLocalMatrix(mMatrix)
        super.onDraw(canvas)
        // This keeps the animation going; it stops once the view is not VISIBLE and restarts on
        // the next draw.
        if (visibility == View.VISIBLE) postInvalidateDelayed(100)
    }
}
