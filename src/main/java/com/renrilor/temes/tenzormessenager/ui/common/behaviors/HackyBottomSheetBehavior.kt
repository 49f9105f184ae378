/*
 * Extends BottomSheetBehavior so that nested scrolling can be switched off. While
 * disableDetectTouch is true, onStartNestedScroll refuses every nested scroll, so scrolling
 * children no longer drag the sheet. Otherwise the base behavior decides. The from helper fetches
 * the instance attached to a view's layout params.
 */
package com.renrilor.temes.tenzormessenager.ui.common.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class HackyBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Gates only the start of nested scrolls; other touch handling is left to the base class.
     */
    var disableDetectTouch = false

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V,
        directTargetChild: View, target: View, nestedScrollAxes: Int
    ): Boolean {
        return if (disableDetectTouch) {
            false
        } else {
            super.onStartNestedScroll(
                coordinatorLayout,
                child,
                directTargetChild,
                target,
                nestedScrollAxes
            )
        }
    }

    companion object {
        /**
         * Throws IllegalArgumentException through require when the view is not in a
         * CoordinatorLayout or carries a behavior of another class; the generic V is not checked.
         */
        fun <V : View> from(view: V): HackyBottomSheetBehavior<V> {
            val params = view.layoutParams
            require(params is CoordinatorLayout.LayoutParams) { "The view is not a child of CoordinatorLayout" }
            val behavior =
                params.behavior as? HackyBottomSheetBehavior<V>
            require(behavior != null) { "The view is not associated with HackyBottomSheetBehavior" }
            return behavior
        }
    }
}
