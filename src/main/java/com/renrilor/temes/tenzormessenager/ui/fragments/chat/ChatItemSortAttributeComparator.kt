package com.renrilor.temes.tenzormessenager.ui.fragments.chat

import com.renrilor.temes.tenzormessenager.data.ui.models.BaseChatAdapterItem

import java.util.Comparator

/**
 * Sorts ascending by sortAttribute, so the smallest value comes first in the list.
 */
internal object ChatItemSortAttributeComparator : Comparator<BaseChatAdapterItem<Long>> {
    override fun compare(
        o1: BaseChatAdapterItem<Long>,
        o2: BaseChatAdapterItem<Long>
    ): Int = when {
        // Example: 5 against 3 gives 1, and equal values give 0, which keeps their order in a
        // stable sort.
        o1.sortAttribute!! > o2.sortAttribute!! -> 1
        o1.sortAttribute!! < o2.sortAttribute!! -> -1
        else -> 0
    }
}
