/*
 * Maps a JSON body made of one approval record plus an untyped response status onto nested Gson
 * data classes: the approval, its level, the level's workflow statement with notify list and
 * position, and its rule. Gson fills each property from the key in its @SerializedName, walking
 * down from RevokeDelegationResponse, and no logic runs here; callers read results by chaining
 * properties such as approval.approvalLevel.statement.notifyTo.users. None of these classes has a
 * no-argument constructor, so Gson allocates them without running one, which means a key absent
 * from the JSON leaves its property null even where the Kotlin type is non-null.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * responseStatus is kept as a raw JsonElement tree, so any shape the server sends is accepted and
 * the reader must inspect it before use.
 */
data class RevokeDelegationResponse(
    @SerializedName("approval")
    val approval: Approval,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    data class Approval(
        @SerializedName("action_taken_on")
        val actionTakenOn: Any,
        @SerializedName("approval_level")
        val approvalLevel: ApprovalLevel,
        @SerializedName("approver")
        val approver: ApprovalListResponse.Approval.Approver,
        @SerializedName("comments")
        val comments: Any,
        @SerializedName("id")
        val id: String,
        @SerializedName("original_approver")
        val originalApprover: ApprovalListResponse.Approval.OriginalApprover,
        @SerializedName("sent_on")
        val sentOn: SentOn,
        @SerializedName("status")
        val status: StatusX,
        @SerializedName("xpath")
        val xpath: Xpath
    ) {
        /**
         * One level of the approval chain, linking the entity it belongs to, its workflow
         * instance, the statement that drives it and the rule applied.
         */
        data class ApprovalLevel(
            @SerializedName("associated_entity")
            val associatedEntity: String,
            @SerializedName("created_by")
            val createdBy: CreatedBy,
            @SerializedName("created_time")
            val createdTime: CreatedTime,
            @SerializedName("id")
            val id: String,
            @SerializedName("level")
            val level: Int,
            @SerializedName("request")
            var request: Request? = null,
            @SerializedName("change")
            var change: Change? = null,
            @SerializedName("status")
            val status: Status,
            @SerializedName("change_stage")
            val changeStage: ChangeStage,
            @SerializedName("rule_value")
            val ruleValue: Any,
            @SerializedName("workflow_instance")
            val workFlowInstance: WorkFlowInstance,
            @SerializedName("statement")
            val statement: Statement,
            @SerializedName("rule")
            val rule: Rule
        ) {
            data class CreatedBy(
                @SerializedName("id")
                val id: String
            )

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

            data class Change(
                @SerializedName("display_id")
                val displayId: DisplayId,
                @SerializedName("change_manager")
                val changeManager: Any,
                @SerializedName("title")
                val title: String,
                @SerializedName("id")
                val id: String
            ) {
                data class DisplayId(
                    @SerializedName("display_value")
                    val displayValue: String,
                    @SerializedName("value")
                    val value: String
                )
            }

            data class ChangeStage(
                @SerializedName("internal_name")
                val internalName: String,
                @SerializedName("stage_index")
                val stageIndex: Int,
                @SerializedName("name")
                val name: String,
                @SerializedName("id")
                val id: String
            )

            data class WorkFlowInstance(
                @SerializedName("id")
                val id: String,
                @SerializedName("status")
                val status: Status
            ) {
                data class Status(
                    @SerializedName("id")
                    val id: String
                )
            }

            /**
             * The workflow step behind the level, with its text, notification targets, allowed
             * statuses and position.
             */
            data class Statement(
                @SerializedName("action")
                val action: Any,
                @SerializedName("approval_rule")
                val approvalRule: ApprovalRule,
                @SerializedName("content")
                val content: String,
                @SerializedName("description")
                val description: Any,
                @SerializedName("id")
                val id: String,
                @SerializedName("key")
                val key: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("noify_others_on_response")
                val noifyOthersOnResponse: String,
                @SerializedName("notification_content_id")
                val notificationContentId: String,
                @SerializedName("notify_to")
                val notifyTo: NotifyTo,
                @SerializedName("position")
                val position: Position,
                @SerializedName("statuses")
                val statuses: List<Status>,
                @SerializedName("subject")
                val subject: String,
                @SerializedName("type")
                val type: Type
            ) {
                data class ApprovalRule(
                    @SerializedName("id")
                    val id: String
                )

                data class NotifyTo(
                    @SerializedName("users")
                    val users: List<User>,
                    @SerializedName("xpaths")
                    val xpaths: List<Any>
                ) {
                    data class User(
                        @SerializedName("contact_info_id")
                        val contactInfoId: String,
                        @SerializedName("department")
                        val department: Any,
                        @SerializedName("email_id")
                        val emailId: String,
                        @SerializedName("employee_id")
                        val employeeId: Any,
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
                        val mobile: String,
                        @SerializedName("name")
                        val name: String,
                        @SerializedName("phone")
                        val phone: String,
                        @SerializedName("photo_url")
                        val photoUrl: String,
                        @SerializedName("sms_mail_id")
                        val smsMailId: Any,
                        @SerializedName("user_scope")
                        val userScope: String
                    )
                }

                /**
                 * x and y are read as Int, so the JSON must hold whole numbers for these keys.
                 */
                data class Position(
                    @SerializedName("x")
                    val x: Int,
                    @SerializedName("y")
                    val y: Int
                )

                data class Status(
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("name")
                    val name: String
                )

                data class Type(
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("name")
                    val name: String
                )
            }

            data class Rule(
                @SerializedName("name")
                val name: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("type")
                val type: String,
                @SerializedName("value")
                val value: Any
            )
        }


        /**
         * Both forms of the send time stay as strings; nothing here parses value into a date.
         */
        data class SentOn(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Used only by ApprovalLevel.status; it shares its simple name with two nested classes but
         * is a separate type.
         */
        data class Status(
            @SerializedName("id")
            val id: String
        )

        data class StatusX(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        /**
         * path is untyped, so whether it arrives as a string, list, map or null depends entirely
         * on the JSON.
         */
        data class Xpath(
            @SerializedName("path")
            val path: Any
        )
    }
}
