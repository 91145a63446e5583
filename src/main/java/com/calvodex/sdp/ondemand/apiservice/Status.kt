/*
 * Enumerates general request states, including an empty result, no network and logout.
 */
package com.calvodex.sdp.ondemand.apiservice

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED,
    EMPTY,
    NO_NETWORK,
    LOGOUT,
}
