package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counter of selected items. A new value slides in from below when it grows and from above when
 * it shrinks; reset() shows 0 at once.
 */
class DigitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var value = 0
        private set

    init {
        gravity = Gravity.CENTER
        setTypeface(typeface, Typeface.BOLD)
        text = "0"
    }

    fun setValue(newValue: Int) {
        if (newValue == value) return
        val shift = if (newValue > value) height / 2f else -height / 2f
        value = newValue
        text = newValue.toString()
        animate().cancel()
        translationY = shift
        alpha = 0f
        animate().translationY(0f).alpha(1f).setDuration(150).start()
    }

    fun reset() {
        animate().cancel()
        value = 0
        text = "0"
        translationY = 0f
        alpha = 1f
    }
}
