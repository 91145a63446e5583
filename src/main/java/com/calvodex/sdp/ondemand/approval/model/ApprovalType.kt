/*
 * Enumerates approval categories: ALL_APPROVAL alongside four specific kinds.
 */
package com.calvodex.sdp.ondemand.approval.model

enum class ApprovalType{
    ALL_APPROVAL,
    REQUEST_APPROVAL,
    CHANGE_APPROVAL,
    RELEASE_APPROVAL,
    PURCHASE_ORDER_APPROVAL
}
