/*
 * Orders requests by ascending id through compareValues, so any pair of requests compares the same
 * way as in AddingEventsRequestComparator.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import kotlin.comparisons.compareValues

class FailedRequestsComparator : Comparator<RequestListResponse.Request> {
    override fun compare(request1: RequestListResponse.Request, request2: RequestListResponse.Request) =
        compareValues(request1.id, request2.id)
}
