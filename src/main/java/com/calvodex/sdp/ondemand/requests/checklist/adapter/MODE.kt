package com.calvodex.sdp.ondemand.requests.checklist.adapter

/**
 * How the checklist item rows behave: EDIT lets the user change, remove and re-enable items;
 * VIEW_ONLY shows them locked.
 */
enum class MODE {
    EDIT,
    VIEW_ONLY
}
