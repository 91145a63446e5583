/*
 * Enumerates paged-load states, with separate running and failure states for loading more.
 */
package com.calvodex.sdp.ondemand.apiservice

enum class PaginationStatus {
    RUNNING,
    SUCCESS,
    FAILED,
    FAILED_LOADMORE,
    LOADMORE,
    NO_NETWORK,
    EMPTY,
    LOGOUT,
}
