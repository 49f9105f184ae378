/*
 * Exposes the spinner's protected onDetachedFromWindow as a public method, so outside code can run
 * the detach logic on demand.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinner : AppCompatSpinner {
    constructor(context: Context) : super(context)
    constructor(context: Context, mode: Int) : super(context, mode)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun onDetached() {
        super.onDetachedFromWindow()
    }
}
