/*
 * Describes the JSON body of a list of change status comments so Gson can build typed objects from
 * it. The top level holds paging and query info, a raw response status and the comment list. Each
 * comment nests the change, its author, a timestamp pair, a stage and a status. Every
 * @SerializedName maps a snake_case JSON key to a camelCase property, so properties can be renamed
 * freely, but editing the string breaks the mapping.
 */
package com.calvodex.sdp.ondemand.change.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ChangeStatusCommentsListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("status_comments")
    val statusComments: List<StatusComment>
) {
    /**
     * Describes the page this response covers: its start index, row count, whether more rows
     * exist, and the sort and search settings echoed back.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        data class SearchCriteria(
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("value")
            val value: String
        )
    }

    /**
     * The `?` fields tolerate absent keys. Gson fills fields by reflection rather than through
     * Kotlin's null checks, so commentedOn or id can still hold null at runtime if the JSON omits
     * them.
     */
    data class StatusComment(
        @SerializedName("change")
        val change: Change?,
        @SerializedName("comment")
        val comment: String?,
        @SerializedName("commented_by")
        val commentedBy: CommentedBy?,
        @SerializedName("commented_on")
        val commentedOn: CommentedOn,
        @SerializedName("id")
        val id: String,
        @SerializedName("stage")
        val stage: Stage?,
        @SerializedName("status")
        val status: Status?
    ) {
        data class Change(
            @SerializedName("change_manager")
            val changeManager: ChangeManager?,
            @SerializedName("display_id")
            val displayId: DisplayId,
            @SerializedName("id")
            val id: String,
            @SerializedName("title")
            val title: String?
        ) {
            data class ChangeManager(
                @SerializedName("id")
                val id: String
            )

            /**
             * Holds a value alongside the display form of that value, matching the
             * value/display_value pair used by CommentedOn.
             */
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
            )
        }

        /**
         * Properties typed Any take whatever Gson builds for that JSON value, such as a string, a
         * number or a map, so readers need type checks before using them.
         */
        data class CommentedBy(
            @SerializedName("department")
            val department: Any,
            @SerializedName("email_id")
            val emailId: String,
            @SerializedName("first_name")
            val firstName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_technician")
            val isTechnician: Boolean,
            @SerializedName("is_vip_user")
            val isVipUser: Boolean,
            @SerializedName("job_title")
            val jobTitle: Any,
            @SerializedName("last_name")
            val lastName: String,
            @SerializedName("mobile")
            val mobile: Any,
            @SerializedName("name")
            val name: String,
            @SerializedName("phone")
            val phone: Any,
            @SerializedName("photo_url")
            val photoUrl: String,
            @SerializedName("user_scope")
            val userScope: String
        )

        data class CommentedOn(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        data class Stage(
            @SerializedName("id")
            val id: String,
            @SerializedName("internal_name")
            val internalName: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("stage_index")
            val stageIndex: Int
        )

        /**
         * The backticks around id change nothing, because id is not a Kotlin keyword.
         */
        data class Status(
            @SerializedName("id")
            val `id`: String,
            @SerializedName("internal_name")
            val internalName: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("stage")
            val stage: Stage
        ) {
            // Separate from the outer Stage: this one carries only an id, which can be matched
            // against StatusComment.stage.id to find the full stage.
            data class Stage(
                @SerializedName("id")
                val id: String
            )
        }
    }
}
