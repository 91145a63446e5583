/*
 * Holds one approval's ids, delegation state, display fields and workflow flags as a Parcelable
 * value that can travel in an Android Bundle or Intent.
 */
package com.calvodex.sdp.ondemand.approval.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel writing and reading from these constructor properties; the var
 * fields can change after construction.
 */
@Parcelize
data class ApprovalDataHolder(
    val approvalId: String,
    val approvalLevelId: String,
    val moduleId: String,
    val displayId: String?,
    val approvalType: String,
    val isServiceRequest: Boolean,
    val isEmergencyChangeOrRelease: Boolean,
    var isDelegated: Boolean,
    var isDelegateTo: Boolean,
    var delegatedApproverName: String = "",
    val approvalSubject: String?,
    var approverName: String?,
    val approvalStatus: String?,
    val approvalSentOn: String?,
    val approvalCreatedBy: String?,
    val isCommentsRequired: Boolean,
    val isWorkFlowPendingForExecution: Boolean
) : Parcelable
