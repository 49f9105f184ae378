/*
 * Draws one round attachment-menu button: a filled circle in the item's colour with a white-tinted
 * icon centred in it, an outer ring when the item is checked, and a one-line title under the
 * circle. fillView stores the MenuItem, and fillItem turns it into paint colours, the tinted
 * drawable and a StaticLayout. The title width depends on measuredWidth, so fillItem runs only
 * once the view has a size, either straight from fillView or later from onLayout when the bounds
 * change. draw only reads this prepared state and builds no layouts itself.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.data.ThemeHelper
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.ui.extensions.toSp
import com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional.MediaAdditionalPresenter

import kotlin.math.ceil

class MediaAdditionalCell : BaseCell {

    /**
     * This is the fill radius. The checked ring is stroked at circleOutRadius, 3 units further
     * out, so a gap shows between the fill and the ring's 2-unit stroke.
     */
    private val circleRadius = toPx(22f)
    private val circleOutRadius = toPx(25f)
    private val topPadding = toPx(4f)
    private val imageSize = toPx(22)
    /**
     * Built in prepareNameField. It stays null until the view has a positive width, and draw skips
     * the title while it is null.
     */
    private var titleLayout: StaticLayout? = null
    private val imageRect = Rect()
    private var imageDrawable: Drawable? = null
    private var menuItem: MediaAdditionalPresenter.MenuItem? = null

    private var circlePaint = Paint().apply {
        isAntiAlias = true
    }
    private var circleOutPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = toPx(2f)
        style = Paint.Style.STROKE
    }
    private var titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = toSp(12)
        typeface = ThemeHelper.getTypefaceRobotRegular(context)
    }

    private val defaultTextColor = ContextCompat.getColor(context, R.color.text_second_color)

    constructor(context: Context) : super(context) {
        // Every constructor turns drawing on so that draw runs for this cell even without a
        // background.
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setWillNotDraw(false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setWillNotDraw(false)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun fillView(menuItem: MediaAdditionalPresenter.MenuItem) {
        this.menuItem = menuItem
        // Before the first measure both sizes are zero and the title cannot be laid out, so
        // filling waits for onLayout. If either size is non-zero, filling runs now.
        if (measuredWidth != 0 || measuredHeight != 0) {
            fillItem()
        }
    }

    private fun fillItem() {
        menuItem?.let { menu ->
            circlePaint.color = menu.color
            circleOutPaint.color = menu.color
            // SRC_ATOP with white keeps the icon's alpha shape but paints every visible pixel
            // white, so the icon reads on any circle colour.
            imageDrawable = ContextCompat.getDrawable(context, menu.resId)?.apply {
                setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
            // Ids other than FRAGMENT_MEDIA and FRAGMENT_FILE_MANAGER get an empty title.
            val text = when (menu.id) {
                MediaAdditionalPresenter.FRAGMENT_MEDIA -> LocaleController().getStringInternal("text_attach_media_media", R.string.text_attach_media_media)
                MediaAdditionalPresenter.FRAGMENT_FILE_MANAGER -> LocaleController().getStringInternal("text_attach_media_files", R.string.text_attach_media_files)
                else -> ""
            }
            prepareNameField(text)
        }
        // Runs even when menuItem is null. In that case draw paints only the base view.
        invalidate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Refills only on a bounds change, because the title width comes from measuredWidth. A
        // relayout at the same size keeps the existing layout.
        if (changed) {
            fillItem()
        }
    }

    private fun prepareNameField(name: String) {
        // Newlines become spaces so the title stays on one line.
        val finalName = name.replace('\n', ' ')

        // The ellipsis budget is measuredWidth minus toPx(4) minus toPx(12). For example, a 100px
        // cell with those as 8px and 24px leaves 68px of text before the ellipsis. If the width is
        // not positive, titleLayout keeps its previous value.
        var width = (measuredWidth - toPx(4))
        if (width > 0) {
            val nameStringFinal = TextUtils.ellipsize(finalName, titlePaint, width - toPx(12).toFloat(), TextUtils.TruncateAt.END)
            // The layout is exactly as wide as the ellipsized text, which lets draw centre it with
            // layout.width / 2.
            titleLayout = StaticLayout(nameStringFinal, titlePaint, ceil(titlePaint.measureText(nameStringFinal.toString())).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) {
            return
        }

        menuItem?.let { menu ->

            val offsetX = measuredWidth / 2f
            // The centre sits circleOutRadius below topPadding, so the top edge of the outer ring,
            // not the fill, meets the padding line.
            val offsetY = circleOutRadius + topPadding
            canvas.drawCircle(offsetX, offsetY, circleRadius, circlePaint)

            val drawTextColor: Int
            // Checked items get the ring and a title in the item colour. Unchecked items use the
            // secondary text colour.
            if (menu.checked) {
                canvas.drawCircle(offsetX, offsetY, circleOutRadius, circleOutPaint)
                drawTextColor = menu.color
            } else {
                drawTextColor = defaultTextColor
            }

            imageDrawable?.let {
                // A square of imageSize centred on the circle. The bounds are recomputed on every
                // draw from the current width.
                imageRect.set(
                    (offsetX - imageSize / 2).toInt(),
                    (offsetY - imageSize / 2).toInt(),
                    (offsetX + imageSize / 2).toInt(),
                    (offsetY + imageSize / 2).toInt()
                )
                it.bounds = imageRect
                it.draw(canvas)
            }

            titleLayout?.let { layout ->
                titlePaint.color = drawTextColor

                canvas.save()
                // The title's top edge lies 1.5 units below the ring's bottom (topPadding + 2 ×
                // circleOutRadius), and the title is horizontally centred on the circle.
                canvas.translate(
                    offsetX - layout.width / 2f,
                    topPadding + circleOutRadius * 2 + toPx(1.5f)
                )
                layout.draw(canvas)
                canvas.restore()
            }
        }
    }
}
