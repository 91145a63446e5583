/*
 * Holds fixed internal names for four request filter views. The trash one is a short name, not a
 * dotted path.
 */
package com.calvodex.sdp.ondemand.requests.filter.model

object RequestFilterInternalName {
    const val ALL_REQUESTS = "sdp.requests.viewrequest.allrequests"
    const val CUSTOMER_UNRESOLVED_REQUESTS = "sdp.requests.viewrequest.customerunresolvedrequests"
    const val MY_OPEN_REQUESTS = "sdp.requests.viewrequest.myopenrequests"
    const val TRASHED_REQUESTS = "trash"
}
