/*
 * Shows a horizontal strip of sticker hints in one reused PopupWindow, placed over an anchor view
 * near the touch point. onShowPopupWindow first sends a single non-sale hint straight to the
 * listener. Otherwise it measures the anchor's visible rectangle and computes a width and a
 * horizontal offset clamped to the anchor. It then builds a LinearLayout holding a RecyclerView
 * and shows the popup. initRecycleList wraps the caller's listener: sale hints go to onBuyClick
 * and keep the popup open, while other hints dismiss it first and then go to onHintClick.
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.ui.models.HintModelUI
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx

class PopupHintStickerWindow(val context: Context) {

    val popup = PopupWindow(context)

    fun onShowPopupWindow(
        anchor: View,
        touchPosition: Point,
        hints: List<HintModelUI>,
        onHintClickListener: HintAdapter.HintClickListener?
    ) {

        val hintAdapter = HintAdapter(context, hints)
        //if hint one and not sale - click one
        if (hints.size == 1 && !hints.first().picture.sale) {
            onHintClickListener?.onHintClick(hints.first())
            return
        }

        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)

        var left = rect.left
        val right = rect.right

        // Estimated width is 40dp per hint plus 13dp, each converted by toPx; e.g. 3 hints give
        // 133dp in pixels.
        val popupWidth = hints.size * 40.toPx() + 13.toPx()

        var width = right - left

        // When the estimate fits the anchor's visible width the popup wraps its content; otherwise
        // it stays limited to the anchor width, e.g. a 300px anchor with a 400px estimate keeps
        // width 300.
        if (popupWidth <= width) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        //center pop up
        var x = touchPosition.x - rect.left - popupWidth / 2
        // x is measured from the anchor's left edge; e.g. touch x 250, rect.left 50, popup 100
        // give x = 150, and a result below zero pins the popup to the left edge.
        if (x < 0) {
            //to left position
            x = 0
        } else if (touchPosition.x - rect.left + popupWidth / 2 > right - rect.left) {
            // to right position
            x = right - rect.left - popupWidth
            if (x > 0) {
                x = right - rect.left - popupWidth
            } else {
                x = 0
            }
        } else {
            //center
            x = touchPosition.x - rect.left - popupWidth / 2
        }

        // The drop-down starts below the anchor, so touch y minus the anchor bottom lifts it back
        // to the touch row and 70dp more puts it above the finger; e.g. touch 900, bottom 1000
        // gives -100px - 70dp.
        val y = -70.toPx() + (touchPosition.y - rect.bottom)

        val layout = LinearLayout(context)
        layout.gravity = Gravity.CENTER
        val lParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lParams.gravity = Gravity.CENTER
        layout.layoutParams = lParams
        layout.setBackgroundResource(R.drawable.shape_hint_sticker)

        val listView = RecyclerView(context)
        listView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layout.addView(listView)

        popup.contentView = layout
        // Set height and width of the PopUp window.
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.width = width
        // Closes the PopUp Window when users touches outside of the PopUp window.
        popup.isOutsideTouchable = true
        // Not focusable, so input focus stays with the window underneath.
        popup.isFocusable = false
        popup.isClippingEnabled = true

        // init item PopUp window widgets
        initRecycleList(context, listView, hintAdapter, onHintClickListener)

        // With a background drawable set, even an empty BitmapDrawable, PopupWindow can react to
        // outside touches as requested above.
        popup.setBackgroundDrawable(
            BitmapDrawable())
        popup.showAsDropDown(anchor, x, y, Gravity.CENTER) //show drop down center

    }

    private fun initRecycleList(
        context: Context,
        recycler: RecyclerView,
        hintAdapter: HintAdapter,
        onHintClickListener: HintAdapter.HintClickListener?
    ) {
        val layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler.itemAnimator = DefaultItemAnimator()

        recycler.layoutManager = layoutManager
        recycler.setHasFixedSize(true)

        // This wrapper replaces any listener the adapter had. Its onBuyClick is empty, so only the
        // adapter's onHintClick calls reach the caller, and they are routed by the hint's sale
        // flag.
        hintAdapter.onHintClickListener = object : HintAdapter.HintClickListener {
            override fun onHintClick(hint: HintModelUI) {
                if (hint.picture.sale) {
                    onHintClickListener?.onBuyClick(hint)
                } else {
                    dismiss()
                    onHintClickListener?.onHintClick(hint)
                }
            }

            override fun onBuyClick(hint: HintModelUI) {

            }
        }

        recycler.adapter = hintAdapter
    }

    fun dismiss() {
        popup.dismiss()
    }
}
