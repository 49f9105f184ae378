/*
 * Comparator for sorting elements that are Kotlin Pairs by their Long second component, for use
 * with sortedWith or Collections.sort.
 */
package com.renrilor.temes.tenzormessenager.data.remote.services

import kotlin.Pair
import kotlin.comparisons.compareValues
import java.util.Comparator

// Orders pairs by their second (Long) value.
class SortedByPairSecond<T> : Comparator<T> {
        /**
         * Casts are unchecked, so a non-Pair element throws ClassCastException; ("a", 7L) sorts
         * after ("b", 3L), since only 7 and 3 are compared.
         */
        override fun compare(o: T, o1: T): Int {
            return compareValues(
                (o as Pair<*, Long>).second,
                (o1 as Pair<*, Long>).second
            )
        }
    }
