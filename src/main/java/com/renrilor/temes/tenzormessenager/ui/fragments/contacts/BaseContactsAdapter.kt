/*
 * Splits one RecyclerView list into two sections, app users first and then contacts outside the
 * app, and leaves the data, holder creation and binding of each section to a subclass.
 * getItemViewType picks the section from the subclass's app-user count, and onCreateViewHolder
 * builds the matching holder. Both onBindViewHolder overloads cast the holder back and route it to
 * that section's bind method. Non-app positions are shifted, so the subclass sees indexes that
 * start at zero in its own list.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.contacts

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseContactsAdapter<A : RecyclerView.ViewHolder, N : RecyclerView.ViewHolder> :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_APP = -1
        private const val TYPE_NOT_APP = -2
    }

    abstract fun getAppUserCount(): Int
    abstract fun getNotAppUserCount(): Int

    abstract fun onCreateAppUserHolder(parent: ViewGroup, viewType: Int): A
    abstract fun onCreateNotAppUserViewHolder(parent: ViewGroup, viewType: Int): N

    abstract fun onBindAppUserView(holder: A, position: Int)
    abstract fun onBindNotAppUserView(holder: N, position: Int)

    /**
     * Every view type except TYPE_APP produces a non-app holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_APP -> onCreateAppUserHolder(parent, viewType)
            else -> onCreateNotAppUserViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The casts hold because onCreateViewHolder built the holder for the same view type.
            // Example: with 3 app users and 2 other contacts, position 4 binds non-app index 1.
            getItemViewType(position) == TYPE_APP -> onBindAppUserView(holder as A, position)
            getItemViewType(position) == TYPE_NOT_APP -> onBindNotAppUserView(holder as N, getNotAppPos(position))
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        when {
            getItemViewType(position) == TYPE_APP -> onBindAppUserView(holder as A, position, payloads)
            // The adapter position is converted inside the payload overload
            getItemViewType(position) == TYPE_NOT_APP -> onBindNotAppUserView(holder as N, position, payloads)
        }
    }

    override fun getItemCount() = getAppUserCount() + getNotAppUserCount()

    // App users come first, the remaining positions belong to non-app contacts
    override fun getItemViewType(position: Int): Int {
        return if (position < getAppUserCount()) TYPE_APP else TYPE_NOT_APP
    }

    /**
     * Turns an adapter position into an index in the non-app list; with 3 app users, position 3
     * gives 0.
     */
    private fun getNotAppPos(pos: Int) = pos - getAppUserCount()

    /**
     * By default payloads are ignored and a full bind is done; a subclass can override this to
     * bind only part of a row.
     */
    protected open fun onBindAppUserView(holder: A, position: Int, payloads: MutableList<Any>?) {
        onBindAppUserView(holder, position)
    }

    protected open fun onBindNotAppUserView(holder: N, position: Int, payloads: MutableList<Any>?) {
        onBindNotAppUserView(holder, getNotAppPos(position))
    }
}
