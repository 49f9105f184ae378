/*
 * Builds a horizontal bar of equal-width items, one per TABS entry, each an icon over a title with
 * a badge drawn on the icon. A tap reports the item's index to the listener but does not move the
 * highlight; the owner calls selectItem for that. updateEnableSetItems hides items,
 * setUnreadMessageCount drives the badges, and the invalidate override keeps the titles in the
 * current language.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.LocaleController
import com.renrilor.temes.tenzormessenager.ui.components.BadgeDrawable
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

/**
 * Bottom tab bar of NavigationFragment: chats, cars, info and profile. A tap reports the tab's
 * index (0..3); unread counts arrive by presenter type (index + 1) and show as a badge on the icon.
 */
class NavigationBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnItemClickListener {
        fun onNavigationItemClick(type: Int)
    }

    private class Tab(val icon: Int, val key: String, val title: Int)

    /**
     * Inner, so the click lambda reads the outer listener at tap time and a listener set after
     * construction still takes effect.
     */
    private inner class Item(context: Context, val index: Int) : LinearLayout(context) {
        val icon = ImageView(context)
        val title = TextView(context)
        val badge = BadgeDrawable().apply {
            setBadgeColor(ContextCompat.getColor(context, R.color.fill_blue))
            addParentView(this@Item)
        }

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            addView(icon, LayoutParams(24.toPx(), 24.toPx()))
            title.textSize = 11f
            addView(title)
            setOnClickListener { onItemClickListener?.onNavigationItemClick(index) }
        }

        /**
         * Draws the badge after the children so it sits over the icon. The translation puts its
         * left edge half its width before the icon's right edge and its top a third of its height
         * above the icon: an icon with right 60 and top 8 and a 20 by 18 badge give an origin of
         * (50, 2).
         */
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            // The save and restore pair keeps the translation from shifting anything drawn on this
            // canvas afterwards.
            canvas.save()
            canvas.translate(icon.right - badge.intrinsicWidth / 2f, icon.top - badge.intrinsicHeight / 3f)
            badge.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Null until init builds the list; every method that walks items tolerates the null.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private var items: List<Item>? = null

    init {
        orientation = HORIZONTAL
        // Items are created in TABS order, so an item's index equals its position in items;
        // setUnreadMessageCount relies on this when it looks items up by position.
        items = TABS.indices.map { index ->
            Item(context, index).also {
                it.icon.setImageResource(TABS[index].icon)
                // Zero width with weight 1 gives each visible item an equal share of the bar's
                // width.
                addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
        }
        // Run explicitly once items exist, which is what sets the first titles.
        invalidate()
        selectItem(0)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Only the item whose index matches is blue; an index outside 0..3 leaves every item grey.
     */
    fun selectItem(index: Int) {
        items?.forEach {
            val color = ContextCompat.getColor(context, if (it.index == index) R.color.fill_blue else R.color.text_second_color)
            it.icon.setColorFilter(color)
            it.title.setTextColor(color)
        }
    }

    /** Shows only the tabs whose index is in tabs. */
    fun updateEnableSetItems(tabs: Array<Int>) {
        // Hidden items are GONE, so the visible ones split the width between them; tabs of [0, 3]
        // give chats and profile half each.
        items?.forEach { it.visibility = if (tabs.contains(it.index)) VISIBLE else GONE }
    }

    /** type is the presenter's tab type (1..4); a count of 0 hides the badge. */
    fun setUnreadMessageCount(count: Int, type: Int) {
        // Example: a count of 3 with type 2 shows "3" on the cars item; a type of 0 or 5 finds no
        // item and does nothing.
        items?.getOrNull(type - 1)?.badge?.updateBadge(if (count > 0) count.toString() else null, true, true)
    }

    /** Also re-reads the titles, so a language change shows at once. */
    override fun invalidate() {
        items?.forEach {
            val tab = TABS[it.index]
            val text = LocaleController().getStringInternal(tab.key, tab.title)
            // Compared first so a redraw with unchanged text does not set the title again.
            if (it.title.text.toString() != text) it.title.text = text
        }
        super.invalidate()
    }

    companion object {
        private val TABS = arrayOf(
            Tab(R.drawable.ic_nav_chats, "txt_chats", R.string.txt_chats),
            Tab(R.drawable.ic_nav_cars, "txt_cars", R.string.txt_cars),
            Tab(R.drawable.ic_nav_info, "txt_info", R.string.txt_info),
            Tab(R.drawable.ic_nav_profile, "txt_profile", R.string.txt_profile)
        )
    }
}
