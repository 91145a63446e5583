/*
 * Pairs a possibly null NetworkState with a bulk action type string.
 */
package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.apiservice.NetworkState

data class BulkOperationNetworkState(
    val networkState: NetworkState?,
    val bulkActionType: String
)
