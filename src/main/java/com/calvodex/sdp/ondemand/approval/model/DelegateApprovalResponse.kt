/*
 * Gson binds the JSON reply to a delegated approval onto these nested data classes, using each
 * @SerializedName key as the JSON field name. The top level holds the approval object and the raw
 * response_status. Approval describes who approves, who approved first, when it was sent and its
 * status, and links to its ApprovalLevel. ApprovalLevel in turn carries the request or change it
 * belongs to, its change stage, its workflow instance and the rule statement that raised it. The
 * approver types are reused from ApprovalListResponse, so both classes must keep the same JSON
 * shape for them.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * responseStatus stays a JsonElement, so Gson keeps that subtree as a raw JSON tree rather than
 * binding it to a class, and callers inspect it themselves. These classes have no no-argument
 * constructor, so Gson does not run the Kotlin constructor when it builds them. A missing key
 * therefore leaves a non-null reference property null, an Int at 0 and a Boolean at false, with no
 * error at parse time.
 */
data class DelegateApprovalResponse(
        @SerializedName("approval")
        val approval: Approval,
        @SerializedName("response_status")
        val responseStatus: JsonElement,
) {

    /**
     * Fields typed Any take whatever Gson builds for the JSON value: a map, a list, a String, a
     * Double, a Boolean or null. Callers must check the runtime type before using them. Here
     * Status resolves to Approval.Status, the nearest nested class, which has both id and name.
     */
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
            val status: Status,
            @SerializedName("xpath")
            val xpath: Xpath
    ) {

        /**
         * request and change are the only nullable links, so a level can come without either of
         * them. Inside this class, Status means ApprovalLevel.Status, which holds only an id. For
         * example, an Int level missing from the JSON reads as 0 rather than failing.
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
                val request: Request?,
                @SerializedName("change")
                val change: Change?,
                @SerializedName("status")
                val status: Status,
                @SerializedName("change_stage")
                val changeStage: ChangeStage,
                @SerializedName("rule_value")
                val ruleValue: Any,
                @SerializedName("workflow_instance")
                val workFlowInstance: WorkFlowInstance,
                @SerializedName("statement")
                val statement: Statement
        ) {

            /**
             * changeManager is Any, so its shape is left to the caller.
             */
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

                /**
                 * Both the display form and the raw value are kept as strings.
                 */
                data class DisplayId(
                        @SerializedName("display_value")
                        val displayValue: String,
                        @SerializedName("value")
                        val value: String
                )
            }

            /**
             * stageIndex is bound as an Int. A non-integer JSON number in that slot makes Gson
             * throw while parsing.
             */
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

            /**
             * CreatedBy keeps only the creator's id.
             */
            data class CreatedBy(
                    @SerializedName("id")
                    val id: String
            )

            /**
             * CreatedTime holds display_value and value as separate strings, and no conversion
             * between them is done here.
             */
            data class CreatedTime(
                    @SerializedName("display_value")
                    val displayValue: String,
                    @SerializedName("value")
                    val value: String
            )

            /**
             * Request keeps only its id, unlike Change, which also carries a display id and a
             * title.
             */
            data class Request(
                    @SerializedName("id")
                    val id: String
            )

            /**
             * The JSON keys are matched exactly as written, so the key for noifyOthersOnResponse
             * must stay as it is to bind. In statuses, Status resolves to Statement.Status, which
             * has an id and a name. It is not ApprovalLevel.Status.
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

                // ApprovalRule names the rule only by its id.
                data class ApprovalRule(
                        @SerializedName("id")
                        val id: String
                )

                // xpaths is a List<Any>, so each element comes back as whatever Gson builds for
                // that JSON value.
                data class NotifyTo(
                        @SerializedName("users")
                        val users: List<User>,
                        @SerializedName("xpaths")
                        val xpaths: List<Any>
                ) {

                    /**
                     * Several contact and profile fields are Any rather than String, so each may
                     * arrive as null or as a nested object. isTechnician and isVipUser read as
                     * false when their keys are absent.
                     */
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

                // Both coordinates are Ints and default to 0 when missing.
                data class Position(
                        @SerializedName("x")
                        val x: Int,
                        @SerializedName("y")
                        val y: Int
                )

                // This Status is separate from the other nested Status classes of the same name,
                // even though they share the id field.
                data class Status(
                        @SerializedName("id")
                        val id: String,
                        @SerializedName("name")
                        val name: String
                )

                // Type pairs an id with a name, the same shape as Statement.Status.
                data class Type(
                        @SerializedName("id")
                        val id: String,
                        @SerializedName("name")
                        val name: String
                )
            }

            /**
             * Used by ApprovalLevel.status. It carries only an id.
             */
            data class Status(
                    @SerializedName("id")
                    val id: String
            )

            /**
             * Within this class, status refers to WorkFlowInstance.Status, the nested class below.
             */
            data class WorkFlowInstance(
                    @SerializedName("id")
                    val id: String,
                    @SerializedName("status")
                    val status: Status
            ) {

                /**
                 * This Status holds only the id of the workflow instance's state.
                 */
                data class Status(
                        @SerializedName("id")
                        val id: String
                )
            }
        }

        /**
         * SentOn keeps both display_value and value as strings, in the same shape as CreatedTime.
         */
        data class SentOn(
                @SerializedName("display_value")
                val displayValue: String,
                @SerializedName("value")
                val value: String
        )

        /**
         * Used by Approval.status, and the only Status here with both an id and a name at the
         * approval level.
         */
        data class Status(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String,
        )

        /**
         * path is Any, so it may come back as a string, a list or a map.
         */
        data class Xpath(
                @SerializedName("path")
                val path: Any
        )
    }
}
