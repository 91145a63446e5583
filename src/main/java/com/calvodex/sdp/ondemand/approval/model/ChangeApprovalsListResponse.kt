/*
 * Models the JSON body of a change approvals list as Kotlin data classes that Gson fills by
 * reflection. Each @SerializedName maps a snake_case key to a property. The outer response holds
 * the approval entries, paging details and a status node. Each entry is typed as BaseApproval, so
 * callers can handle it through that interface.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * response_status is kept as an untyped JsonElement, so callers must read its structure
 * themselves.
 */
data class ChangeApprovalsListResponse(

    @SerializedName("approvals")
    val approvals: List<Approval>,

    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("response_status")
    val responseStatus: JsonElement

) {

    /**
     * Every constructor property overrides a BaseApproval member. Only comments, originalApprover,
     * sentOn and xpath are declared nullable.
     */
    data class Approval(
        @SerializedName("action_taken_on")
        override val actionTakenOn: SDPDateObject,
        @SerializedName("approval_level")
        override val approvalLevel: BaseApproval.ApprovalLevel,
        @SerializedName("approver")
        override val approver: BaseApproval.Approver,
        @SerializedName("comments")
        override val comments: String?,
        @SerializedName("id")
        override val id: String,
        @SerializedName("original_approver")
        override val originalApprover: BaseApproval.Approver?,
        @SerializedName("sent_on")
        override val sentOn: SDPDateObject?,
        @SerializedName("status")
        override val status: BaseApproval.Status,
        @SerializedName("xpath")
        override val xpath: BaseApproval.Xpath?
    ) : BaseApproval

    /**
     * Every field is nullable, so any key absent from list_info leaves its property null, and
     * readers must check for null before using it for paging.
     */
    data class ListInfo(

        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean?,

        @SerializedName("page")
        val page: Int?,

        @SerializedName("row_count")
        val rowCount: Int?,

        @SerializedName("sort_field")
        val sortField: String?,

        @SerializedName("sort_order")
        val sortOrder: String?,

        @SerializedName("start_index")
        val startIndex: Int?

    )

}
