package com.calvodex.sdp.ondemand.requests.approvals.viewmodel

/**
 * Loading states of the request approvals screen: the first page loading, no approvals at all,
 * a page loaded, and a further page loading below the list.
 */
enum class RequestApprovalsLoadingState {
    LOADING,
    EMPTY,
    LOADED,
    LOADING_MORE,
    FAILED
}
