/*
 * Tells DiffUtil how a list of consultations changed. Both inputs are copied into private lists at
 * construction, so later edits to the caller's lists do not change what the diff sees. Items match
 * by chat fields, and contents match only by object identity.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.consulations

import androidx.recyclerview.widget.DiffUtil

import com.renrilor.temes.tenzormessenager.data.remote.http.models.Consultation

class ConsultationDiffUtils(
        val old: List<Consultation>,
        val new: List<Consultation>
) : DiffUtil.Callback() {

    private val oldList = ArrayList<Consultation>()
    private val newList = ArrayList<Consultation>()

    init {
        oldList.addAll(old)
        newList.addAll(new)
    }

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldProduct = oldList[oldItemPosition]
        val newProduct = newList[newItemPosition]
        // A chat whose updatedAt or lastConsultationAt changed counts as a different item, so it
        // is diffed as a removal plus an insertion rather than a change.
        return oldProduct.chat.id == newProduct.chat.id &&
                oldProduct.chat.updatedAt == newProduct.chat.updatedAt &&
                oldProduct.chat.lastConsultationAt == newProduct.chat.lastConsultationAt
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldProduct = oldList[oldItemPosition]
        val newProduct = newList[newItemPosition]
        // Reference equality: an equal but separate copy is still reported as changed.
        return oldProduct === newProduct
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        // Each changed item gets a new, empty, non-null payload set.
        return LinkedHashSet<Any>()
    }

    companion object
}
