package com.calvodex.sdp.ondemand.requests.properties.viewmodel

/**
 * Module names as the v3 routes spell them.
 */
object ConstantUtil {
    const val REQUEST_MODULE = "requests"
}
