/*
 * Compares boxed Ints so that the larger value sorts first; for example, sorting [2, 5, 3] gives
 * [5, 3, 2].
 */
package com.renrilor.temes.tenzormessenager.ui.customviews

// Sorts indices in descending order
class ReconstructSpanDeleteComparator : Comparator<Int>{
    override fun compare(o1: Int?, o2: Int?): Int {
        return if (o1!! < o2!!) {
            1
        } else if (o1 == o2) {
            0
        } else {
            -1
        }
    }
}
