/*
 * Maps a JSON response listing need-more-info comments on approvals onto Kotlin data classes,
 * which Gson fills by matching each @SerializedName key. The top-level object holds paging
 * details, the comment entries and a list of status entries. Each comment nests the approval it
 * belongs to, a full approval-level record, its author, its time and an optional parent comment
 * reference.
 */
package com.calvodex.sdp.ondemand.approval.need_info.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets properties by reflection, so it does not check the non-null Kotlin types when a key is
 * missing from the JSON.
 */
data class NeedMoreInfoCommentsListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("need_more_info")
    val needMoreInfo: List<NeedMoreInfo>,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>
) {
    /**
     * The sort field and sort order arrive as plain strings and are not checked against any fixed
     * set of values here.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    )

    data class NeedMoreInfo(
        @SerializedName("approval")
        val approval: Approval,
        @SerializedName("approval_level")
        val approvalLevel: ApprovalLevel,
        @SerializedName("commented_by")
        val commentedBy: CommentedBy,
        @SerializedName("commented_time")
        val commentedTime: CommentedTime,
        @SerializedName("comments")
        val comments: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("parent_comment_id")
        val parentCommentId: ParentCommentId?
    ) {
        data class Approval(
            @SerializedName("approval_level")
            val approvalLevel: ApprovalLevel,
            @SerializedName("id")
            val id: String
        ) {
            /**
             * Inside Approval, the name ApprovalLevel refers to this nested class, which holds
             * only an id, and not to the fuller NeedMoreInfo.ApprovalLevel declared next.
             */
            data class ApprovalLevel(
                @SerializedName("id")
                val id: String
            )
        }

        /**
         * This is the fuller level record used by each comment's approvalLevel property. It has
         * the same name as Approval.ApprovalLevel but is a separate type.
         */
        data class ApprovalLevel(
            @SerializedName("created_time")
            val createdTime: CreatedTime,
            @SerializedName("id")
            val id: String,
            @SerializedName("level")
            val level: Int,
            @SerializedName("name")
            val name: String,
            @SerializedName("request")
            val request: Request,
            @SerializedName("status")
            val status: Status
        ) {
            /**
             * The time comes as two unparsed strings, display_value and value. CommentedTime has
             * the same shape but is a separate type, so one cannot be passed where the other is
             * expected.
             */
            data class CreatedTime(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )

            data class Request(
                @SerializedName("id")
                val id: String
            )

            data class Status(
                @SerializedName("id")
                val id: String
            )
        }

        data class CommentedBy(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("name")
            val name: String,
            @SerializedName("photo_url")
            val photoUrl: String
        )

        data class CommentedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * This is the only nullable property in the model, so callers must handle a comment that
         * has no parent reference.
         */
        data class ParentCommentId(
            @SerializedName("id")
            val id: String
        )
    }

    /**
     * The status arrives as a list, so callers read status and statusCode from each element rather
     * than from a single object.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )
}
