/*
 * Gson maps the JSON list of request approval levels onto these classes by their @SerializedName
 * keys. The outer class holds the levels, the paging info and the raw response status. Each level
 * fills the BaseApprovalLevel contract and adds a short summary of the request it belongs to.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.RequestDisplayKey
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject

/**
 * responseStatus stays a raw JsonElement, so callers must inspect it themselves. Gson sets fields
 * by reflection, so a key missing from the JSON can leave a non-null property null.
 */
data class RequestApprovalLevelsListResponse(

    @SerializedName("approval_levels")
    val requestApprovalLevels: List<RequestApprovalLevel>,

    @SerializedName("list_info")
    val listInfo: ListInfo,

    @SerializedName("response_status")
    val responseStatus: JsonElement
) {

    /**
     * hasMoreRows tells a caller whether more levels exist beyond those in this response.
     */
    data class ListInfo(

        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,

        @SerializedName("row_count")
        val rowCount: Int
    )

    /**
     * The level can be handled through BaseApprovalLevel alongside other level types. Only name,
     * rule and ruleValue may be null; request is extra to that interface.
     */
    data class RequestApprovalLevel(

        @SerializedName("associated_entity")
        override val associatedEntity: String,

        @SerializedName("created_by")
        override val createdBy: BaseApprovalLevel.CreatedBy,

        @SerializedName("created_time")
        override val createdTime: SDPDateObject,

        @SerializedName("id")
        override val id: String,

        @SerializedName("level")
        override val level: Int,

        @SerializedName("request")
        val request: Request,

        @SerializedName("name")
        override val name: String?,

        @SerializedName("status")
        override val status: SDPObject,

        @SerializedName("rule")
        override val rule: BaseApprovalLevel.Rule?,

        @SerializedName("rule_value")
        override val ruleValue: BaseApprovalLevel.RuleValue?,

        @SerializedName("comments_required")
        override val isCommentsRequired: Boolean,

        @SerializedName("pending_for_workflow_execution")
        override val pendingForWorkFlowExecution: Boolean

    ) : BaseApprovalLevel {

        /**
         * Identifies the request this level belongs to by its id, display id, display key and
         * subject.
         */
        data class Request(

            @SerializedName("display_id")
            val displayId: String,

            @SerializedName("display_key")
            val displayKey: RequestDisplayKey,

            @SerializedName("id")
            val id: String,

            @SerializedName("subject")
            val subject: String
        )
    }
}
