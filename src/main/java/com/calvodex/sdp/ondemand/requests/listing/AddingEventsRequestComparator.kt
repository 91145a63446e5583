/*
 * Orders requests by ascending id through compareValues;
 * RequestViewModel.getRequestListForAddingEvents sorts the selected requests with it.
 */
package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import kotlin.comparisons.compareValues

class AddingEventsRequestComparator : Comparator<RequestListResponse.Request> {
    override fun compare(request1: RequestListResponse.Request, request2: RequestListResponse.Request) =
        compareValues(request1.id, request2.id)
}
