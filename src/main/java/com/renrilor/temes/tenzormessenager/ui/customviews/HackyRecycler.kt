package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal pager of the media viewers. While locked (an image is zoomed or dragged) it neither
 * scrolls nor takes the gesture from its pages. A multi-touch zoom inside a page can make the
 * framework ask for a pointer index that is gone; that event is dropped instead of crashing.
 */
class HackyRecycler(context: Context) : RecyclerView(context) {

    var locked = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        try {
            !locked && super.onInterceptTouchEvent(e)
        } catch (ex: IllegalArgumentException) {
            false
        }

    override fun onTouchEvent(e: MotionEvent): Boolean = !locked && super.onTouchEvent(e)
}
