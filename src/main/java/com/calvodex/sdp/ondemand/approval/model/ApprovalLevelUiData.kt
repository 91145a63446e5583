/*
 * Pairs one approval level with its approvals and the network state of loading them, which is null
 * until set.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.calvodex.sdp.ondemand.apiservice.NetworkState
import java.util.ArrayList

data class ApprovalLevelUiData(
    val approvalLevel: BaseApprovalLevel,
    val approvalList: ArrayList<ApprovalUiData> = ArrayList(),
    var approvalListNetworkState: NetworkState? = null
)
