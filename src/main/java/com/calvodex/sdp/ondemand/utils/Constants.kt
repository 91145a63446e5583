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
}
