/*
 * Describes an approval record as a read-only interface plus the nested data classes Gson fills
 * from JSON, each @SerializedName mapping a snake_case key to a camelCase property. Implementers
 * expose the top-level properties, while Approver, Status, ApprovalLevel and Xpath give the shapes
 * of nested objects. Fields typed Any? hold whatever Gson builds for the value, such as a String,
 * a Double or a map, so readers must check the type first.
 */
package com.calvodex.sdp.ondemand.approval.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject

/**
 * Implementations supply every property below; only id, approver, status and approvalLevel are
 * non-nullable.
 */
interface BaseApproval {

    val id: String
    val sentOn: SDPDateObject?
    val approver: Approver
    val originalApprover: Approver?
    val status: Status
    val actionTakenOn: SDPDateObject?
    val approvalLevel: ApprovalLevel
    val comments: String?
    val xpath: Xpath?

    data class Approver(
        @SerializedName("department")
        val department: Department?,
        @SerializedName("email_id")
        val emailId: String?,
        @SerializedName("employee_id")
        val employeeId: Any?,
        @SerializedName("first_name")
        val firstName: String?,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_technician")
        val isTechnician: Boolean?,
        @SerializedName("is_vip_user")
        val isVipUser: Boolean?,
        @SerializedName("job_title")
        val jobTitle: Any?,
        @SerializedName("last_name")
        val lastName: String?,
        @SerializedName("mobile")
        val mobile: String?,
        @SerializedName("name")
        val name: String,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("photo_url")
        val photoUrl: String?,
        @SerializedName("site")
        val site: Site?,
        @SerializedName("sms_mail_id")
        val smsMailId: String?,
        @SerializedName("user_scope")
        val userScope: String?
    ) {
        // Department nests its own Site class with the same four keys as Approver.Site, but the
        // two are separate types, so a value of one cannot be passed where the other is expected.
        data class Department(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("site")
            val site: Site?
        ) {
            data class Site(
                @SerializedName("deleted")
                val deleted: Boolean?,
                @SerializedName("id")
                val id: String?,
                @SerializedName("is_default")
                val isDefault: Boolean?,
                @SerializedName("name")
                val name: String?
            )
        }

        // Within Approver the name Site resolves to this class, so Approver.site uses it rather
        // than Department.Site.
        data class Site(
            @SerializedName("deleted")
            val deleted: Boolean?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_default")
            val isDefault: Boolean?,
            @SerializedName("name")
            val name: String?
        )
    }

    data class Status(
        @SerializedName("id")
        val id: String?,
        @SerializedName("name")
        val name: String?
    )

    /**
     * Only id, workFlowExecution and status are non-nullable here; change, request, purchaseOrder
     * and release are optional links, with the last two left untyped.
     */
    data class ApprovalLevel(
        @SerializedName("change")
        val change: Change?,
        @SerializedName("created_by")
        val createdBy: CreatedBy?,
        @SerializedName("created_time")
        val createdTime: SDPDateObject?,
        @SerializedName("id")
        val id: String,
        @SerializedName("level")
        val level: Int?,
        @SerializedName("purchase_order")
        val purchaseOrder: Any?,
        @SerializedName("release")
        val release: Any?,
        @SerializedName("request")
        val request: Request?,
        @SerializedName("workflow_execution")
        val workFlowExecution: WorkFlowExecution,
        @SerializedName("status")
        val status: Status,
    ) {
        data class Change(
            @SerializedName("id")
            val id: String?
        )

        data class CreatedBy(
            @SerializedName("id")
            val id: String?
        )

        data class Request(
            @SerializedName("id")
            val id: String,
            @SerializedName("subject")
            val subject: String
        )

        /**
         * Inside ApprovalLevel the name Status resolves to this nested class, so
         * ApprovalLevel.status carries only an id, unlike the outer Status, which also has a name.
         */
        data class Status(
            @SerializedName("id")
            val id: String
        )

        /**
         * Maps the JSON key pending to isPending as a non-null Boolean.
         */
        data class WorkFlowExecution(
            @SerializedName("pending")
            val isPending: Boolean
        )
    }

    /**
     * Only path is required; displayName may be absent.
     */
    data class Xpath(
        @SerializedName("display_name")
        val displayName: String?,
        @SerializedName("path")
        val path: String
    )
}
