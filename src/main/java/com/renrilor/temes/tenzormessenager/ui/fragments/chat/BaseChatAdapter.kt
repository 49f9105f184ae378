/*
 * Remembers the position of the row bound most recently, which callers read back through
 * visibleItem.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import androidx.recyclerview.widget.RecyclerView

abstract class BaseChatAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    var currentPos = 0

    val visibleItem
        get() = currentPos

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        currentPos = position
    }
}
