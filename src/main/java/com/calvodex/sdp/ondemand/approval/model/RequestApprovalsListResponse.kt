/*
 * Holds one page of approvals decoded from JSON, with Gson's SerializedName annotations mapping
 * each snake_case key to a property. Each approval entry fulfils the BaseApproval contract, and
 * ListInfo carries the paging position of the page.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * The response status stays a raw JsonElement, so any shape of that object is accepted without a
 * dedicated class.
 */
data class RequestApprovalsListResponse(
    @SerializedName("approvals")
    val approvals: List<Approval>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Only comments, originalApprover, sentOn and xpath are nullable here; every other property is
     * declared non-null.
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
     * startIndex and rowCount describe this page's window, while hasMoreRows tells whether another
     * page follows.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("start_index")
        val startIndex: Int
    )
}
