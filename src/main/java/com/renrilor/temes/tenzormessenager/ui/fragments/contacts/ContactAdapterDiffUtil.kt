/*
 * Tells DiffUtil how the contact list changed, treating the old and new lists each as app users
 * followed by non-app contacts, the order the adapter shows them in. App users match by id and are
 * compared by online status and avatar URL. Non-app contacts match by phone number. When an app
 * user's content changes, a set of UPDATE_STATUS and UPDATE_AVATAR flags tells the adapter which
 * parts to rebind.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import androidx.recyclerview.widget.DiffUtil

import com.renrilor.temes.tenzormessenager.data.local.localresource.models.ContactModel
import com.renrilor.temes.tenzormessenager.data.ui.models.UserUI

class ContactAdapterDiffUtil(
        val newNotContacts: List<ContactModel>,
        val newContacts: List<UserUI>,
        val oldContacts: List<UserUI>,
        val oldNotContacts: List<ContactModel>
) : DiffUtil.Callback() {

    companion object {
        /**
         * Flags placed in the payload set; the adapter reads them to refresh only the last-seen
         * text or the whole row.
         */
        const val UPDATE_STATUS = 1
        const val UPDATE_AVATAR = 2
    }

    private val oldList = arrayListOf<Any>()
    private val newList = arrayListOf<Any>()

    /**
     * The concatenation order matches the adapter's layout, so DiffUtil positions equal adapter
     * positions. The elements are copied into new lists here, so the caller can clear its own
     * lists afterwards.
     */
    init {
        oldList.addAll(oldContacts)
        oldList.addAll(oldNotContacts)

        newList.addAll(newContacts)
        newList.addAll(newNotContacts)
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            // An app user never matches a non-app contact, so an entry that moves between sections
            // is handled as a removal plus an insertion.
            old is UserUI && new is UserUI -> old.id == new.id
            old is ContactModel && new is ContactModel -> old.number == new.number
            else -> false
        }
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            old is UserUI && new is UserUI -> {
                val statusEqual = old.online == new.online
                val avatarEqual = old.avatarUrl.equals(new.avatarUrl, false)

                statusEqual && avatarEqual
            }
            // This is the same test as areItemsTheSame, so a matched non-app contact always counts
            // as unchanged.
            old is ContactModel && new is ContactModel -> {
                old.number == new.number
            }
            else -> false
        }
    }

    /**
     * DiffUtil calls this only for items that match but whose contents differ, so for app users
     * the set holds at least one flag; other pairs fall back to the default payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return when {
            old is UserUI && new is UserUI -> {
                val changeList = mutableSetOf<Int>()

                val statusEqual = old.online == new.online
                val avatarEqual = old.avatarUrl.equals(new.avatarUrl, false)

                if (!statusEqual) changeList.add(UPDATE_STATUS)
                if (!avatarEqual) changeList.add(UPDATE_AVATAR)

                changeList
            }
            else -> super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }
}
