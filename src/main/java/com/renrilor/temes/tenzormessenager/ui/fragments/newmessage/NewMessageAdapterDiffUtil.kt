/*
 * Tells DiffUtil how rows of the new-message list relate between two snapshots, which init copies
 * into its own lists so later changes to the passed lists do not affect it. Contact rows match by
 * user id and chat-type rows by setting type. User rows have equal contents when their online flag
 * agrees, and a changed flag yields an UPDATE_STATUS payload, the same set NewMessageAdapter sends
 * from notifyOnlineStatus.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.newmessage

import android.content.Context

import androidx.recyclerview.widget.DiffUtil

import com.renrilor.temes.tenzormessenager.R
import com.renrilor.temes.tenzormessenager.data.local.localresource.models.ContactModel
import com.renrilor.temes.tenzormessenager.data.ui.models.BaseAdapterItem
import com.renrilor.temes.tenzormessenager.data.ui.models.SettingUI
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

class NewMessageAdapterDiffUtil(
    val newItems: MutableList<BaseAdapterItem<Any>>,
    val oldItems: MutableList<BaseAdapterItem<Any>>,
    val context: Context,
) : DiffUtil.Callback() {

    private val oldList = ArrayList<BaseAdapterItem<Any>>()
    private val newList = ArrayList<BaseAdapterItem<Any>>()

    init {
        oldList.addAll(oldItems)
        newList.addAll(newItems)
    }

    companion object {
        const val UPDATE_STATUS = 1
    }


    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Rows of different types never match. Example: an old and a new contact with id 5 are the
        // same item even if the name or status changed.
        return when {
            oldItem.type == newItem.type && oldItem.type == context.resources.getInteger(R.integer.item_contact) -> {
                (oldItem.item as UserUI).id == (newItem.item as UserUI).id
            }
            oldItem.type == newItem.type && oldItem.type == context.resources.getInteger(R.integer.item_choice_chat_type) -> {
                (oldItem.item as SettingUI).type == (newItem.item as SettingUI).type
            }
            else -> {
                false
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // Only the online flag is compared, so changes to other UserUI fields do not mark a row
        // changed. Two SettingUI items reach the else branch, so a matched chat-type row is always
        // reported changed and, since its payload is null, rebound in full.
        return when {
            oldItem.item is UserUI && newItem.item is UserUI -> {
                oldItem.item.online == newItem.item.online
            }
            oldItem.item is SettingUI && newItem.item is ContactModel -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The result is null when there is no status change, so a full bind runs. It holds UPDATE_STATUS
     * only when the flag differs.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        val payload = mutableSetOf<Any>()
        when {
            oldItem.item is UserUI && newItem.item is UserUI -> {
                if (oldItem.item.online != newItem.item.online)
                    payload.add(UPDATE_STATUS)
            }
        }
        return if (payload.isEmpty()) null else payload
    }
}
