/*
 * Describes the JSON reply that lists the approval levels of a change, so Gson can map it through
 * the SerializedName keys. The outer class holds the levels, optional paging info and a list of
 * status entries. Each level implements BaseApprovalLevel, so shared code can read its id, level
 * number, entity, creator, time and status without knowing about changes. The change, stage, rule,
 * statement and workflow parts are found only on this type.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse

/**
 * Gson matches JSON keys by the SerializedName strings, so a Kotlin property can be renamed
 * freely, but editing a string stops that field from parsing.
 */
data class ChangeApprovalLevelListResponse(
    @SerializedName("approval_levels")
    val approvalLevels: List<ChangeApprovalLevel>,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>
) {
    /**
     * Properties marked override meet BaseApprovalLevel. ruleValue is typed Any?, so Gson fills it
     * with whatever JSON shape arrives: a rule_value of 3 becomes the Double 3.0, and an object
     * becomes a map.
     */
    data class ChangeApprovalLevel(
        @SerializedName("associated_entity")
        override val associatedEntity: String,
        @SerializedName("change")
        val change: Change?,
        @SerializedName("change_stage")
        val changeStage: ChangeAllowedStagesListResponse.AllowedStage?,
        @SerializedName("created_by")
        override val createdBy: BaseApprovalLevel.CreatedBy?,
        @SerializedName("created_time")
        override val createdTime: SDPDateObject?,
        @SerializedName("id")
        override val id: String,
        @SerializedName("level")
        override val level: Int,
        @SerializedName("rule")
        val rule: Rule?,
        @SerializedName("rule_value")
        val ruleValue: Any?,
        @SerializedName("statement")
        val statement: Statement?,
        @SerializedName("status")
        override val status: SDPObject?,
        @SerializedName("workflow_instance")
        val workflowInstance: WorkflowInstance?
    ) : BaseApprovalLevel {
        /**
         * A short summary of the parent change. displayId keeps the shown text and the raw value
         * apart.
         */
        data class Change(
            @SerializedName("change_manager")
            val changeManager: Any?,
            @SerializedName("display_id")
            val displayId: DisplayId?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("title")
            val title: String?
        ) {
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String?,
                @SerializedName("value")
                val value: String?
            )
        }

        /**
         * Only id and name are non-null in Kotlin. value stays untyped, as ruleValue does.
         */
        data class Rule(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("type")
            val type: String?,
            @SerializedName("value")
            val value: Any?
        )

        data class Statement(
            @SerializedName("description")
            val description: Any?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("key")
            val key: String?,
            @SerializedName("name")
            val name: String?
        )

        /**
         * Holds only ids for the workflow instance and its status, not full objects.
         */
        data class WorkflowInstance(
            @SerializedName("id")
            val id: String?,
            @SerializedName("status")
            val status: Status?
        ) {
            data class Status(
                @SerializedName("id")
                val id: String?
            )
        }
    }

    /**
     * Each entry pairs a status text with a numeric code, and either may be null.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String?,
        @SerializedName("status_code")
        val statusCode: Int?
    )
}
