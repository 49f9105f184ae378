/*
 * Tells DiffUtil how two snapshots of media menu items differ: the same id means the same item,
 * and only the very same object counts as unchanged.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaadditional

import androidx.recyclerview.widget.DiffUtil

class MediaAdditionalDiffUtil(val old: List<MediaAdditionalPresenter.MenuItem>, val new: List<MediaAdditionalPresenter.MenuItem>) : DiffUtil.Callback() {
    private val oldList = ArrayList<MediaAdditionalPresenter.MenuItem>()
    private val newList = ArrayList<MediaAdditionalPresenter.MenuItem>()


    /**
     * Copying the lists keeps the callback's view fixed even if the caller's lists change after
     * construction.
     */
    init {
        oldList.addAll(old)
        newList.addAll(new)
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        var oldItem = oldList[oldItemPosition]
        var newItem = newList[newItemPosition]
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        var oldItem = oldList[oldItemPosition]
        var newItem = newList[newItemPosition]
        // Reference equality means that a new MenuItem object with identical fields still counts
        // as changed and is rebound.
        return (oldItem === newItem)
    }

    /**
     * The empty set is handed to onBindViewHolder as the payload, where MediaAdditionalAdapter
     * ignores it and rebinds the whole cell.
     */
    public override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        return LinkedHashSet<Any>()
    }

    companion object

}
