package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

object Constants {
    /**
     * Placeholder group with id "-1" for choosing a technician without a group.
     */
    val NO_TECHNICIAN_GROUP = RequestListResponse.Request.Group(
        false,
        "",
        "-1",
        "No,Just select technician",
        null,
    )

    /**
     * Sort keys of the request list, as the list API's sort field takes them.
     */
    object Sort {
        const val NAME = "subject"
        const val DISPLAY_ID = "display_id"
        const val REQUESTER = "requester.name"
        const val LAST_UPDATED = "last_updated_time"
        const val PRIORITY = "priority.name"
        const val STATUS = "status.name"
    }
}
