/*
 * Shows a list of MediaAdditionalCell menu cells and reports a tapped cell's id to
 * onMenuItemListener. updateItems diffs the incoming list against the current one with
 * MediaAdditionalDiffUtil before replacing it, so RecyclerView animates only the changes. Cell
 * width is computed from the available fragment width and the current item count whenever a holder
 * is created.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.MediaAdditionalCell
import com.renrilor.temes.tenzormessenager.ui.extensions.toPx
import com.renrilor.temes.tenzormessenager.utils.AndroidUtil
import kotlin.math.max
import kotlin.math.min

class MediaAdditionalAdapter(var context: Context) : RecyclerView.Adapter<MediaAdditionalAdapter.ItemHolder>() {
    var onMenuItemListener: OnMenuItemListener? = null
    private val items = ArrayList<MediaAdditionalPresenter.MenuItem>()

    // Splits the available width (capped at four 120dp cells) between the items, at least 72dp each
    private var itemWidth = 72.toPx()
        get() =
            max(min(AndroidUtil.secondFragmentWidth(context), 120.toPx() * 4) / items.size, 72.toPx())


    /**
     * The diff is computed while this.items still holds the old contents. Dispatching only after
     * the swap means getItemCount already returns the new size when RecyclerView applies the
     * updates.
     */
    fun updateItems(items: List<MediaAdditionalPresenter.MenuItem>) {
        val result = DiffUtil.calculateDiff(MediaAdditionalDiffUtil(this.items, items))
        this.items.clear()
        this.items.addAll(items)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        var view: MediaAdditionalCell = MediaAdditionalCell(context).apply { 
            // Width is read once per created holder. With 4 items the capped 480dp gives 120dp
            // each, while 8 items give 60dp, which is raised to the 72dp minimum. Recycled holders
            // keep the width they were created with.
            layoutParams = ViewGroup.LayoutParams(itemWidth, 72.toPx())
        }
        return ItemHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.fillItem(items[position], onMenuItemListener)
    }

    /**
     * Payloads are ignored and the cell is fully rebound; the diff callback produces only an empty
     * payload anyway.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, position)
    }

    class ItemHolder(val cell: MediaAdditionalCell) : RecyclerView.ViewHolder(cell) {
        fun fillItem(item: MediaAdditionalPresenter.MenuItem, onMenuItemListener: OnMenuItemListener?) {
            cell.fillView(item)
            // The listener is captured when the cell is bound, so replacing onMenuItemListener
            // affects only cells bound after the change.
            cell.setOnClickListener {
                onMenuItemListener?.onMenuClick(item.id)
            }
        }
    }

    interface OnMenuItemListener {
        fun onMenuClick(id: Int)
    }

}
