/*
 * Sorts BulkOperationResponseStatus items by id, ascending; elements of any other type throw
 * ClassCastException when compared.
 */
package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus

class RequestStatusIdComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int = compareValues(
        (a as BulkOperationResponseStatus).id, (b as BulkOperationResponseStatus).id
    )
}
