/*
 * Compares an old and a new media list for DiffUtil, treating items as the same when they are one
 * object or share a path. Contents always count as equal, so matched items are never rebound as
 * changed, and both lists are copied at construction so later edits to the inputs don't alter the
 * diff.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.mediaattachment

import androidx.recyclerview.widget.DiffUtil

import com.renrilor.temes.tenzormessenager.data.ui.models.MediaUI

/**
 * The new list comes first in the constructor, before the old one.
 */
class MediaAttachmentAdapterDiffUtil(val newItems: List<MediaUI>, val oldItems: List<MediaUI>) : DiffUtil.Callback() {

    private val oldList = ArrayList<MediaUI>()
    private val newList = ArrayList<MediaUI>()

    init {
        oldList.addAll(oldItems)
        newList.addAll(newItems)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem === newItem || oldItem.path == newItem.path
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return mutableSetOf<Int>()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }
}
