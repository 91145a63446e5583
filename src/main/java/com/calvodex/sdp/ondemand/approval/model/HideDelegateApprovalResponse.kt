/*
 * Describes a JSON reply that carries one approval record, with classes Gson fills by reflection
 * by matching each property to the key in its SerializedName annotation. The outer class pairs the
 * approval object with an unparsed response_status element. The nested classes mirror the
 * approval's sub-objects: its level, original approver, send time, status and xpath. No logic runs
 * here; the classes only hold parsed values for callers to read.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class HideDelegateApprovalResponse(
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
        @SerializedName("approval_reminder_count")
        val approvalReminderCount: Int,
        @SerializedName("approved_by")
        val approvedBy: Any,
        @SerializedName("approver")
        val approver: ApprovalListResponse.Approval.Approver,
        @SerializedName("comments")
        val comments: Any,
        @SerializedName("email")
        val email: String,
        @SerializedName("hide_to_approvers")
        val hideToApprovers: Boolean,
        @SerializedName("id")
        val id: String,
        @SerializedName("original_approver")
        val originalApprover: OriginalApprover,
        @SerializedName("sent_on")
        val sentOn: SentOn,
        @SerializedName("status")
        val status: Status,
        @SerializedName("xpath")
        val xpath: Xpath
    ) {
        /**
         * Inside this class the plain name Status means ApprovalLevel.Status, which holds only an
         * id, not the outer Approval.Status.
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
            @SerializedName("status")
            val status: Status,
            @SerializedName("change")
            var change: Change? = null
        ) {
            data class Change(
                @SerializedName("id")
                val id: String
            )

            data class CreatedBy(
                @SerializedName("id")
                val id: String
            )

            /**
             * Both parts stay strings; value is not parsed into a number or a date here.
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

        /**
         * Gson does not enforce Kotlin non-null types, so a key missing from the JSON leaves a
         * field such as firstName null despite its declared type.
         */
        data class OriginalApprover(
            @SerializedName("contact_info_id")
            val contactInfoId: String,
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

        data class SentOn(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * This Status, with id and name, is the one Approval.status uses.
         */
        data class Status(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        data class Xpath(
            @SerializedName("path")
            val path: Any
        )
    }
}
