/*
 * Reads the screen width and height in pixels from the context's display metrics.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.content.Context

object ScreenUtil {
    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
