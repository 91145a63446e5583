/*
 * Wraps the activity so that each NetworkState it is invoked with goes straight to
 * handleNetworkState.
 */
package com.calvodex.sdp.ondemand.approval.view

import com.calvodex.sdp.ondemand.apiservice.NetworkState

internal class ApprovalDetailsStateHandler(
    private val activity: ApprovalDetailsActivity
) : Function1<NetworkState, Unit> {

    override fun invoke(state: NetworkState) {
        activity.handleNetworkState(state)
    }
}
