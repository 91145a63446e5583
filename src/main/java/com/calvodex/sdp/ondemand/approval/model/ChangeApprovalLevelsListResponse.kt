/*
 * Describes the JSON body of a list of change approval levels as Gson data classes. The outer
 * response holds the levels, optional paging info and a raw status element. Each level fills the
 * shared fields of BaseApprovalLevel and adds links to its change, change stage, statement and
 * workflow instance.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse

/**
 * Gson sets fields by reflection, so a key missing from the JSON can leave even a non-null
 * property such as approvalLevels null at runtime.
 */
data class ChangeApprovalLevelsListResponse(
    @SerializedName("approval_levels")
    val approvalLevels: List<ChangeApprovalLevel>,
    @SerializedName("list_info")
    val listInfo: ListInfo?,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
) {

    /**
     * Every property marked override comes from BaseApprovalLevel, so it can be handled through
     * that interface; change, changeStage, statement and workflowInstance exist only on this
     * change variant.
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
        override val rule: BaseApprovalLevel.Rule?,
        @SerializedName("rule_value")
        override val ruleValue: BaseApprovalLevel.RuleValue?,
        @SerializedName("name")
        override val name: String?,
        @SerializedName("statement")
        val statement: Statement?,
        @SerializedName("status")
        override val status: SDPObject?,
        @SerializedName("workflow_instance")
        val workflowInstance: WorkflowInstance?,
        @SerializedName("comments_required")
        override val isCommentsRequired: Boolean,
        @SerializedName("pending_for_workflow_execution")
        override val pendingForWorkFlowExecution: Boolean,
    ) : BaseApprovalLevel {

        data class Change(
            @SerializedName("change_manager")
            val changeManager: Any?,
            @SerializedName("display_id")
            val displayId: DisplayId?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("title")
            val title: String?,
        ) {

            /**
             * Carries both a display form and a raw value of the change's id.
             */
            data class DisplayId(
                @SerializedName("display_value")
                val displayValue: String?,
                @SerializedName("value")
                val value: String?,
            )
        }

        data class Statement(
            @SerializedName("description")
            val description: Any?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("key")
            val key: String?,
            @SerializedName("name")
            val name: String?,
        )

        data class WorkflowInstance(
            @SerializedName("id")
            val id: String?,
            @SerializedName("status")
            val status: Status?,
        ) {

            data class Status(
                @SerializedName("id")
                val id: String?,
            )
        }
    }
}
