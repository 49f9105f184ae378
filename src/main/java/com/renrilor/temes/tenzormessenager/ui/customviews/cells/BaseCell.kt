package com.renrilor.temes.tenzormessenager.ui.customviews.cells

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * Base of the hand-drawn cells. A cell starts the long-press check on touch down and cancels it
 * when the touch ends or turns into a swipe; if the press lasts the long-press timeout, onLongPress
 * runs and the gesture is cancelled, so its release is not also taken as a click.
 */
abstract class BaseCell : ViewGroup {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private var checkingForLongPress = false

    private val checkForLongPress = Runnable {
        if (checkingForLongPress && parent != null) {
            checkingForLongPress = false
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            onLongPress()
            val cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            onTouchEvent(cancel)
            cancel.recycle()
        }
    }

    protected fun startCheckLongPress() {
        if (checkingForLongPress) return
        checkingForLongPress = true
        postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout().toLong())
    }

    protected fun cancelCheckLongPress() {
        checkingForLongPress = false
        removeCallbacks(checkForLongPress)
    }

    protected open fun onLongPress() {}
}
