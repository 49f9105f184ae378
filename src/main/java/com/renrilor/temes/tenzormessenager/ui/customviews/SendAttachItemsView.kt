/*
 * Builds a bottom bar with a close button, a label, a count and a send button in one fixed-height
 * row, and slides it open or shut by animating its own height. Callers pass the selection size to
 * updateView, which opens the bar for a positive count and closes it otherwise. Taps on close and
 * send go to the listener's clearItems and sendItems. One animator is reused, so each slide
 * cancels the running one and starts from the current height.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

class SendAttachItemsView: FrameLayout {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    private var isOpen = false
    var onSendAttachItemsListener: OnSendAttachItemsListener? = null
    /**
     * Shared by every slide call, which clears and replaces its listeners each time.
     */
    private val slideAnimator = ValueAnimator()

    /**
     * Open height of the bar; the outer height animates between 0 and this value.
     */
    var viewHeight = toPx(56)

    private val btnClose: ImageView
    private val txtText: TextView
    private val txtCount: DigitTextView
    private val btnSend: ImageView

    init {
        val frameLayout = FrameLayout(context)
        val frameLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The row keeps this height while the outer view shrinks, so collapsing hides the row
        // instead of squeezing its children.
        frameLayoutParams.height = viewHeight
        frameLayout.layoutParams = frameLayoutParams
        this.addView(frameLayout)

        btnClose = ImageView(context)
        val btnCloseParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        btnCloseParams.marginStart = toPx(16)
        btnCloseParams.gravity = Gravity.CENTER_VERTICAL
        btnClose.layoutParams = btnCloseParams
        btnClose.layoutParams.width = toPx(40)
        btnClose.layoutParams.height = toPx(40)
        btnClose.setPadding(toPx(8), toPx(8), toPx(8), toPx(8))
        btnClose.setImageResource(R.drawable.ic_close)
        btnClose.setOnClickListener {
            onSendAttachItemsListener?.clearItems()
        }
        frameLayout.addView(btnClose)

        txtText = TextView(context)
        val titleParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // 72 clears the close button (16 margin plus 40 width), and 100 keeps the label off the
        // count and the send button.
        titleParams.marginStart = toPx(72)
        titleParams.marginEnd = toPx(100)
        titleParams.gravity = Gravity.CENTER_VERTICAL
        txtText.layoutParams = titleParams
        txtText.text = LocaleController().getStringInternal("text_selected_items", R.string.text_selected_items)
        frameLayout.addView(txtText)

        txtCount = DigitTextView(context)
        val countParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The send button takes a 16 margin plus 40 width at the end, so a 56 end margin puts the
        // count just before it.
        countParams.marginEnd = toPx(56)
        countParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        txtCount.layoutParams = countParams
        frameLayout.addView(txtCount)

        btnSend = ImageView(context)
        val sendParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        sendParams.marginEnd = toPx(16)
        sendParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        btnSend.layoutParams = sendParams
        btnSend.layoutParams.width = toPx(40)
        btnSend.layoutParams.height = toPx(40)
        btnSend.setPadding(toPx(8), toPx(8), toPx(8), toPx(8))
        btnSend.setImageResource(R.drawable.ic_send)
        btnSend.setOnClickListener {
            onSendAttachItemsListener?.sendItems()
        }
        frameLayout.addView(btnSend)
    }

    /**
     * Needs layoutParams already set by a parent, because slide reads and writes its height; for
     * example, 3 opens the bar and 0 closes it.
     */
    fun updateView(count: Int) {
        txtText.text = LocaleController().getStringInternal("text_selected_items", R.string.text_selected_items)
        slide(count > 0)
        txtCount.setValue(count)
    }

    private fun slide(up: Boolean) {
        if (up) {
            visibility = VISIBLE
        }
        // Cancelling runs the previous slide's cancel listener, which strips its listeners so its
        // update listener stops writing the height.
        slideAnimator.cancel()
        if (up) {
            // Starting from the current height means a slide interrupted at 20 continues from 20
            // instead of jumping.
            slideAnimator.setIntValues(layoutParams.height, viewHeight)
        } else {
            slideAnimator.setIntValues(layoutParams.height, 0)
        }
        slideAnimator.duration = 150
        slideAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}

            // The bar is hidden only after shrinking ends, so it stays visible while it collapses.
            override fun onAnimationEnd(animation: Animator?) {
                isOpen = up
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()
                if (!up) {
                    visibility = GONE
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                slideAnimator.removeAllUpdateListeners()
                animation?.removeAllListeners()
            }
        })
        slideAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            layoutParams.height = value
            requestLayout()
        }
        slideAnimator.start()
    }

    interface OnSendAttachItemsListener {
        fun clearItems()
        fun sendItems()
    }
}
