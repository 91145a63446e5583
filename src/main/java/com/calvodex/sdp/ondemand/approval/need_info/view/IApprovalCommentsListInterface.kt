package com.calvodex.sdp.ondemand.approval.need_info.view

/**
 * Declares no members; callers use it only as a type.
 */
interface IApprovalCommentsListInterface {
}
