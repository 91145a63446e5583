/*
 * Pairs one downtime with its own NetworkState, which defaults to EMPTY. Both fields are mutable.
 */
package com.calvodex.sdp.ondemand.change.model

import com.calvodex.sdp.ondemand.apiservice.NetworkState

data class ChangeDownTimeUiModel(
    var downTime: ChangeDownTimeListResponse.Downtime,
    var networkState: NetworkState = NetworkState.EMPTY
)
