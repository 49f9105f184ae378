/*
 * Compares two SettingUI lists for DiffUtil, treating rows with the same value as the same row and
 * flagging only a change in checked. Example: an old row with value "en" unchecked and a new row
 * "en" checked are the same item with different contents. getChangePayload then returns {CHECKED},
 * and the adapter redraws only the checkmark.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.basesettings

import androidx.recyclerview.widget.DiffUtil
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI

class BaseSettingsAdapterDiffUtil(oldList: List<SettingUI>, newList: List<SettingUI>) : DiffUtil.Callback() {

    private var oldList = mutableListOf<SettingUI>()
    private var newList = mutableListOf<SettingUI>()

    companion object {
        const val CHECKED = 1
    }

    /**
     * Copies both lists, so clearing the adapter's list after the diff leaves these untouched.
     */
    init {
        apply {
            this.oldList.addAll(oldList)
            this.newList.addAll(newList)
        }
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].value == newList[newItemPosition].value
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only checked is compared, so a row whose name changes while checked stays the same
        // counts as unchanged and is not redrawn.
        return oldList[oldItemPosition].checked == newList[newItemPosition].checked
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        val diffSet = mutableSetOf<Int>()

        if (oldItem.checked != newItem.checked)
            diffSet.add(CHECKED)

        return diffSet
    }
}
