/*
 * Sorts numeric string ids from largest to smallest; any other value throws.
 */
package com.calvodex.sdp.ondemand.baseactivity

class DescendingIdComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as String).toLong(), (a as String).toLong()
    )
}
