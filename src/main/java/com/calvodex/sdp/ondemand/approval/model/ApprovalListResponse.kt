package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * The pending approvals of the signed-in user across modules. Each approval's level carries the
 * one entity it belongs to: a request, a change, a release or a purchase order.
 *
 * Gson fills these fields by reflection and does not run Kotlin's null checks, so a non-null
 * property can still hold null when the server leaves its key out.
 */
data class ApprovalListResponse(
    @SerializedName("approvals")
    val approvals: ArrayList<Approval>,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("response_status")
    val responseStatus: JsonElement?
) {
    data class Approval(
        @SerializedName("action_taken_on")
        val actionTakenOn: SDPDateObject?,
        @SerializedName("approval_level")
        val approvalLevel: ApprovalLevel,
        @SerializedName("approver")
        var approver: Approver,
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("created_by")
        val createdBy: ApprovalLevel.User,
        @SerializedName("created_time")
        val createdTime: SDPDateObject,
        @SerializedName("id")
        val id: String,
        @SerializedName("original_approver")
        var originalApprover: OriginalApprover?,
        @SerializedName("sent_on")
        val sentOn: SDPDateObject?,
        @SerializedName("status")
        val status: Status,
        /**
         * The more-information trail of the approval: the approver's questions and the replies
         * to them (a reply names the question it answers in parentCommentId). Gson leaves it null
         * when the key is absent.
         */
        @SerializedName("need_more_info")
        val needMoreInfo: List<NeedMoreInfo>
    ) {
        data class NeedMoreInfo(
            @SerializedName("approval_id")
            val approvalId: String?,
            @SerializedName("commented_by")
            val commentedBy: ApprovalLevel.User,
            /** Epoch milliseconds; entries are ordered by it. */
            @SerializedName("commented_time")
            val commentedTime: Long,
            @SerializedName("id")
            val id: String,
            @SerializedName("parent_comment_id")
            val parentCommentId: String?
        )

        /**
         * The user who holds the approval now; after a delegation this is the delegate.
         */
        data class Approver(
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("name")
            val name: String,
            @SerializedName("photo_url")
            val photoUrl: String?
        )

        /**
         * The user the approval was first sent to; set only when it has been delegated.
         */
        data class OriginalApprover(
            @SerializedName("email_id")
            val emailId: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_technician")
            val isTechnician: Boolean?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("photo_url")
            val photoUrl: String?
        )

        data class Status(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?
        )

        data class ApprovalLevel(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_comments_required")
            val isCommentsRequired: Boolean,
            @SerializedName("level")
            val level: Int?,
            @SerializedName("status")
            val status: Status,
            @SerializedName("wf_execution_pending")
            val wfExecutionPending: Boolean,
            @SerializedName("request")
            val request: Request?,
            @SerializedName("change")
            val change: Change?,
            @SerializedName("release")
            val release: Release?,
            @SerializedName("purchase_order")
            val purchaseOrder: PurchaseOrder?
        ) {
            data class Request(
                @SerializedName("created_time")
                val createdTime: SDPDateObject,
                @SerializedName("display_key")
                val displayKey: DisplayKey,
                @SerializedName("id")
                val id: String,
                @SerializedName("is_service_request")
                val isServiceRequest: Boolean,
                @SerializedName("requester")
                val requester: Requester,
                @SerializedName("subject")
                val subject: String
            ) {
                data class DisplayKey(
                    @SerializedName("display_value")
                    val displayValue: String,
                    @SerializedName("value")
                    val value: String
                )

                data class Requester(
                    @SerializedName("id")
                    val id: String?,
                    @SerializedName("name")
                    val name: String
                )
            }

            data class Change(
                @SerializedName("created_time")
                val createdTime: SDPDateObject,
                @SerializedName("display_id")
                val displayId: String,
                @SerializedName("emergency")
                val emergency: Boolean,
                @SerializedName("id")
                val id: String,
                @SerializedName("requester")
                val requester: User?,
                @SerializedName("title")
                val title: String,
                /** Whether the change has moved past the stage this approval belongs to. */
                @SerializedName("is_stage_crossed")
                val isStageCrossed: Boolean
            )

            data class Release(
                @SerializedName("created_time")
                val createdTime: SDPDateObject,
                @SerializedName("display_id")
                val displayId: String,
                @SerializedName("emergency")
                val emergency: Boolean,
                @SerializedName("id")
                val id: String,
                @SerializedName("release_requester")
                val releaseRequester: User?,
                @SerializedName("title")
                val title: String,
                /** Whether the release has moved past the stage this approval belongs to. */
                @SerializedName("is_stage_crossed")
                val isStageCrossed: Boolean
            )

            data class PurchaseOrder(
                @SerializedName("created")
                val created: SDPDateObject,
                @SerializedName("display_id")
                val displayId: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("requested_by")
                val requestedBy: User
            )

            data class User(
                @SerializedName("id")
                val id: String?,
                @SerializedName("name")
                val name: String?
            )
        }
    }

    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("start_index")
        val startIndex: Int
    )
}
