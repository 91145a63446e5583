package com.calvodex.sdp.ondemand.requests.listing

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Runs once the request adapter has applied [list]. It is built just before submitList, so the
 * adapter still holds the previous list then: a new first request means a fresh load (filter,
 * search, sort or refresh), which opens at the top, while pages appended below keep the position.
 */
class RequestItemsCallback(val list: List<RequestListResponse.Request>, val fragment: RequestFragment) : Runnable {

    private val previousFirstId = fragment.adapter.currentList.firstOrNull()?.id

    override fun run() {
        if (list.firstOrNull()?.id != previousFirstId) {
            // The view may be gone by the time the diff is committed; then nothing scrolls.
            fragment.binding?.rvRequestList?.scrollToPosition(0)
        }
    }
}
