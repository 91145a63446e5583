/*
 * Pairs one approval with boolean flags that select which actions to show and whether comments are
 * required.
 */
package com.calvodex.sdp.ondemand.approval.model

data class ApprovalUiData(
    val approval: BaseApproval,
    val showNeedInfo: Boolean,
    val showTakeAction: Boolean,
    val showDelegation: Boolean,
    val showRevokeDelegation: Boolean,
    val showNoActionRequired: Boolean,
    val isApprovalCommentsRequired: Boolean
)
