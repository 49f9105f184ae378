/*
 * Clears the sticky header cache when the adapter reports a whole-data change; range notifications
 * are not overridden and leave headers untouched.
 */
package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class ChatFragmentChatRecycleListObserver(private val headersDecor: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {


    override fun onChanged() {
        headersDecor.invalidateHeaders()
    }


}
