package com.renrilor.temes.tenzormessenager.ui.customviews

/**
 * Orders (span index, flag) pairs by index, highest first, so removing them one by one never
 * shifts an index still to come; two pairs with the same index count as one.
 */
object DeleteSetComparator : Comparator<Pair<Int, Boolean>> {
    override fun compare(o1: Pair<Int, Boolean>, o2: Pair<Int, Boolean>): Int = o2.first.compareTo(o1.first)
}
