package com.calvodex.sdp.ondemand.login.viewmodel

/**
 * Timeouts of the login flow, in seconds.
 */
object ApplicationConstants {
    /**
     * How long the IAM logout is awaited; the same as the API client's connect timeout.
     */
    const val CONNECT_CONFIGURED_TIMEOUT = 120L
}
