/*
 * Shows search results in a RecyclerView, one code-built ComplexSearchCell per ComplexSearchUI
 * item. The owner pushes a full list through updateItems, and binding reports each shown position
 * and each tap back through the single OnSearchChatClickListener.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrilor.temes.tenzormessenager.data.ui.models.ComplexSearchUI
import com.renrilor.temes.tenzormessenager.ui.customviews.cells.ComplexSearchCell

class SearchAdapter(var context: Context) : RecyclerView.Adapter<SearchAdapter.ItemHolder>() {

    private val chatList: MutableList<ComplexSearchUI> = mutableListOf()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    var onSearchChatClickListener: OnSearchChatClickListener? = null

    /**
     * Replaces the whole list rather than merging, then rebinds every row; an empty list clears
     * the view.
     */
    fun updateItems(searchChats: List<ComplexSearchUI>) {
        chatList.clear()
        chatList.addAll(searchChats)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val searchCell = ComplexSearchCell(context)
        searchCell.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Resolves the theme's selectable background so rows show touch feedback; if it does not
        // resolve, getResourceId returns 0 and the cell gets no background.
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val typedArray = context.obtainStyledAttributes(attrs)
        val backgroundResource = typedArray.getResourceId(0, 0)
        typedArray.recycle()

        searchCell.setBackgroundResource(backgroundResource)

        return ItemHolder(searchCell)
    }

    override fun getItemCount() = chatList.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Called on every bind, so the listener hears each position as it comes into view,
        // including repeats when rows are rebound.
        onSearchChatClickListener?.onVisibleItem(position)
        val searchChatUI = chatList[position]
        holder.searchChatCell.fillView(searchChatUI)
        // Set again on each bind so a recycled cell reports the item it now shows, not the one it
        // held before.
        holder.searchChatCell.setOnClickListener {
            onSearchChatClickListener?.onSearchChatClick(searchChatUI)
        }
    }

    interface OnSearchChatClickListener {
        fun onSearchChatClick(complexSearchUI: ComplexSearchUI)
        fun onVisibleItem(position: Int)
    }

    class ItemHolder(val searchChatCell: ComplexSearchCell) : RecyclerView.ViewHolder(searchChatCell)
}
