/*
 * Orders strings in their natural lexicographic order by delegating to compareValues.
 */
package com.calvodex.sdp.ondemand.requests.listing

import kotlin.comparisons.compareValues

class RequestBulkCloseComparator : Comparator<String> {
    override fun compare(
        o1: String,
        o2: String
    ): Int = compareValues(o1, o2)
}
