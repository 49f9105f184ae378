/*
 * Generic RecyclerView adapter that puts an optional header at position 0 and an optional footer
 * at the last position around a list of basic items. getItemCount and getItemViewType derive this
 * layout from useHeader, useFooter and getBasicItemCount. Creation and binding dispatch on the
 * derived type to the subclass hooks with the matching holder type, and item positions are shifted
 * so subclasses see indices from 0.
 */
package com.renrilor.temes.tenzormessenager.ui.common

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseHFAdapter<H : RecyclerView.ViewHolder ,B : RecyclerView.ViewHolder, F : RecyclerView.ViewHolder>
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {
        /**
         * Negative values; onCreateViewHolder sends every viewType other than header and footer to
         * the basic item factory.
         */
        val TYPE_HEADER = -1
        val TYPE_FOOTER = -2
        val TYPE_ITEM = -3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER ->  onCreateHeaderViewHolder(parent, viewType)
            TYPE_FOOTER -> onCreateFooterViewHolder(parent, viewType)
            else -> onCreateBasicItemViewHolder(parent, viewType)
        }
    }

    /**
     * The generic casts are unchecked, so a holder of the wrong class fails only once a subclass
     * hook receives it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            getItemViewType(position) == TYPE_HEADER ->
                onBindHeaderView(holder as H, position)
            getItemViewType(position) == TYPE_FOOTER ->
                onBindFooterView(holder as F, position)
            getItemViewType(position) == TYPE_ITEM -> {
                // Subtracts the header slot so the first basic item binds as index 0; a position
                // of any other type binds nothing.
                onBindBasicItemView(holder as B, position - if (useHeader()) 1 else 0)
            }
        }
    }

    /**
     * With no payloads this overload routes to the two-argument binders; otherwise only to the
     * payload hooks, whose defaults are empty.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full rebind, so this falls back to the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        when {
            getItemViewType(position) == TYPE_HEADER ->
                onBindHeaderView(holder as H, position, payloads)
            getItemViewType(position) == TYPE_FOOTER ->
                onBindFooterView(holder as F, position, payloads)
            getItemViewType(position) == TYPE_ITEM -> {
                onBindBasicItemView(holder as B, position - if (useHeader()) 1 else 0, payloads)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: header and footer on with 3 basic items gives 5, with position 0 the header,
        // positions 1 to 3 the items 0 to 2, and position 4 the footer.
        return getBasicItemCount() + (if (useHeader()) 1 else 0) + (if (useFooter()) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        when {
            position == 0 && useHeader() -> {
                return TYPE_HEADER
            }
            // Checked after the header, so with no basic items and both flags on, position 0 is
            // the header and position 1 the footer; with only the footer on and no items, position
            // 0 is the footer.
            position == itemCount - 1 && useFooter() -> {
                return TYPE_FOOTER
            }
            else -> return TYPE_ITEM
        }
    }

    abstract fun useHeader(): Boolean

    abstract fun useFooter(): Boolean

    abstract fun getBasicItemCount(): Int

    abstract fun onBindHeaderView(holder: H, position: Int)

    abstract fun onBindFooterView(holder: F, position: Int)

    abstract fun onBindBasicItemView(holder: B, position: Int)

    open fun onBindHeaderView(holder: H, position: Int, payloads: MutableList<Any>) {

    }

    open fun onBindFooterView(holder: F, position: Int, payloads: MutableList<Any>) {

    }

    open fun onBindBasicItemView(holder: B, position: Int, payloads: MutableList<Any>) {

    }

    abstract fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int) : H

    abstract fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int) : F

    abstract fun onCreateBasicItemViewHolder(parent: ViewGroup, viewType: Int) : B

}
