/*
 * Resizes a CircleImageView and moves its top margin as a sibling AppBarLayout scrolls inside a
 * CoordinatorLayout. The constructor reads the start and final heights from XML attributes once.
 * On the first dependency change, the avatar's current top margin and the app bar's scroll range
 * are captured. Every change after that sets size and margin by linear interpolation on the app
 * bar's y offset.
 */
package com.renrilor.temes.tenzormessenager.ui.common.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.renrilor.temes.tenzormessenager.R
import com.google.android.material.appbar.AppBarLayout
import de.hdodenhof.circleimageview.CircleImageView

class AvatarImageBehavior(private val mContext: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<CircleImageView>() {

    private var mAvatarMaxSize: Float = 0f
    private var inited = false
    private var maxScrollDistance = 0
    private var startMargin = 0

    /**
     * Looks up the platform status bar dimension by name and returns 0 when no such resource
     * exists, so the offset below then uses the raw app bar y.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId =
            mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = mContext.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private var mCustomFinalYPosition: Float = 0f
    private var mCustomStartXPosition: Float = 0f
    private var mCustomStartToolbarPosition: Float = 0f
    private var mCustomStartHeight: Float = 0f
    private var mCustomFinalHeight: Float = 0f


    /**
     * Attributes absent from XML, or a null attrs, leave the heights at 0, and the avatar size
     * then comes out as 0.
     */
    init {
        if (attrs != null) {

            val a = mContext.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior)
            mCustomFinalYPosition = a.getDimension(R.styleable.AvatarImageBehavior_finalYPosition, 0f)
            mCustomStartXPosition = a.getDimension(R.styleable.AvatarImageBehavior_startXPosition, 0f)
            mCustomStartToolbarPosition = a.getDimension(R.styleable.AvatarImageBehavior_startToolbarPosition, 0f)
            mCustomStartHeight = a.getDimension(R.styleable.AvatarImageBehavior_startHeight, 0f)
            mCustomFinalHeight = a.getDimension(R.styleable.AvatarImageBehavior_finalHeight, 0f)
            a.recycle()
        }

        init()
    }


    private val mFinalLeftAvatarPadding: Float = mContext.resources.getDimension(R.dimen.margin_medium)
    private val finalMargin = mContext.resources.getDimension(R.dimen.margin_small).toInt()

    private fun init() {

        bindDimensions()
    }

    private fun bindDimensions() {
        mAvatarMaxSize = mContext.resources.getDimension(R.dimen.cardview_compat_inset_shadow)
    }

    /**
     * Matches only an AppBarLayout, and raises its elevation as a side effect each time
     * CoordinatorLayout asks.
     */
    override fun layoutDependsOn(
        parent: CoordinatorLayout, child: CircleImageView, dependency: View
    ): Boolean {
        val isAppBarLayout = dependency is AppBarLayout
        if (isAppBarLayout) {
            dependency.setElevation(mContext.resources.getDimensionPixelOffset(R.dimen.margin_mini).toFloat())
        }
        return isAppBarLayout

    }


    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: CircleImageView,
        dependency: View
    ): Boolean {
        val appBarLayout = dependency as AppBarLayout
        maybeInitProperties(child, appBarLayout)

        // As the bar collapses, actual runs from 0 down to -maxScrollDistance, so maxInverse runs
        // from 1 to 0. For example, a range of 200 and a y of -100 give 0.5.
        val actual = appBarLayout.y - getStatusBarHeight()
        val maxInverse = 1 + actual / maxScrollDistance

        val deltaSize = mCustomFinalHeight - mCustomStartHeight

        val diff = deltaSize * maxInverse
        val marginDiff = (finalMargin - startMargin) * maxInverse


        // Fully expanded gives the final height and fully collapsed gives the start height. With a
        // start of 40, a final of 100 and maxInverse 0.5: 60*0.5+40 = 70.
        val avatarSize: Float = diff + mCustomStartHeight
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.width = avatarSize.toInt()
        layoutParams.height = avatarSize.toInt()
        val topMar = marginDiff + startMargin

        // Only the top margin changes; the other margins are kept as they are.
        layoutParams.setMargins(layoutParams.leftMargin, topMar.toInt(), layoutParams.rightMargin, layoutParams.bottomMargin)

        // Reassigning the params requests a new layout, and returning true reports that the child
        // changed.
        child.layoutParams = layoutParams

        return true
    }

    /**
     * Runs once, so startMargin is the top margin from before any interpolation rewrites it. The
     * scroll range assumes the app bar has an explicit pixel height.
     */
    private fun maybeInitProperties(child: CircleImageView?, dependency: AppBarLayout) {
        if (!inited) {
            val lp = child?.layoutParams as? CoordinatorLayout.LayoutParams
            startMargin = (lp?.topMargin ?: 0)
            maxScrollDistance = dependency.layoutParams.height - dependency.minimumHeight
            inited = true
        }
    }

}
