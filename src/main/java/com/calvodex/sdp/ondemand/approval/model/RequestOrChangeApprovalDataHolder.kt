/*
 * Carries one approval's IDs, type flags, delegation state and display text as a Parcelable value
 * that can be passed between Android components; only the delegation and approver-name fields can
 * change after construction.
 */
package com.calvodex.sdp.ondemand.approval.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel read and write code from these constructor properties, and
 * delegatedApproverName falls back to an empty string when it is omitted.
 */
@Parcelize
data class RequestOrChangeApprovalDataHolder(
    val approvalId: String,
    val approvalLevelId: String,
    val requestOrChangeId: String,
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

    val isCommentsRequired: Boolean
):Parcelable
