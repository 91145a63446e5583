/*
 * Describes the JSON of a detail response as Kotlin data classes that Gson fills by reflection,
 * matching each property to the key in its SerializedName annotation rather than to the property
 * name. The top level keeps response_status as a raw JsonElement, so its shape is left for callers
 * to inspect, and holds the main record under the technician_asset_audit key. The nested classes
 * mirror the nested JSON objects one to one: a status, a type, the creating and last-updating
 * users, and each user's site. No class has logic; the code only declares data that reading code
 * consumes.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.msp.CustomersListResponse

/**
 * Gson builds instances reflectively and does not use Kotlin's null checks, so a non-null field
 * such as technicianFenteTro can still hold null when the key is missing from the JSON. Callers
 * should guard before dereferencing it.
 */
data class FenteTroDetailResponse (

    @SerializedName("response_status")
    val responseStatus: JsonElement,

    @SerializedName("technician_asset_audit")
    val technicianFenteTro: TechnicianFenteTro
) {
    /**
     * Holds the record itself, with dates as SDPDateObject and the customer reusing the type from
     * CustomersListResponse. Properties typed as non-null, such as fenteTroStatus, auditType,
     * createdBy and id, are open to the same missing-key null as the outer field.
     * auditScopingCriteria is untyped, so Gson fills its elements with generic values (maps,
     * lists, strings, doubles or booleans) that callers must cast. Renaming a Kotlin property here
     * is harmless to parsing, but editing an annotation string changes which key is read.
     */
    data class TechnicianFenteTro (

        @SerializedName("actual_end_date")
        val actualEndDate: SDPDateObject?,

        @SerializedName("actual_start_date")
        val actualStartDate: SDPDateObject?,

        @SerializedName("asset_audit_status")
        val fenteTroStatus: FenteTroStatus,

        @SerializedName("name")
        val auditName: String,

        @SerializedName("audit_scoping_criteria")
        val auditScopingCriteria: List<Any?>?,

        @SerializedName("audit_type")
        val auditType: AuditType,

        @SerializedName("created_by")
        val createdBy: CreatedBy,

        @SerializedName("description")
        val description: String?,

        @SerializedName("id")
        val id: String,

        @SerializedName("last_updated_by")
        val lastUpdatedBy: LastUpdatedBy?,

        @SerializedName("planned_end_date")
        val plannedEndDate: SDPDateObject?,

        @SerializedName("planned_start_date")
        val plannedStartDate: SDPDateObject?,

        @SerializedName("mandatory_fields")
        val mandatoryFields: List<String>?,

        @SerializedName("allowed_attachments")
        val allowedAttachments: Int?,

        @SerializedName("search_allowed_in_mobile")
        val searchAllowedInMobile: Boolean,

        @SerializedName("created_time")
        val createdTime: SDPDateObject?,

        @SerializedName("last_updated_time")
        val lastUpdatedTime: SDPDateObject?,

        @SerializedName("customer")
        val customer: CustomersListResponse.Customer?
    ) {
        // Status object with a display name, an id and an internal name; it has the same three
        // keys as AuditType but is a separate type, so the two are not interchangeable.
        data class FenteTroStatus (

            @SerializedName("display_name")
            val displayName: String,

            @SerializedName("id")
            val id: String,

            @SerializedName("internal_name")
            val internalName: String
        )
        // Type object with the same three keys as the status object; data class equality compares
        // all three, so two instances with the same id but different names are not equal.
        data class AuditType (

            @SerializedName("display_name")
            val displayName: String,

            @SerializedName("id")
            val id: String,

            @SerializedName("internal_name")
            val internalName: String
        )
        // User who created the record, with every property nullable so absent keys parse cleanly.
        // The Any? properties receive whatever Gson builds for the raw JSON value, such as a map
        // for an object or a Double for any number.
        data class CreatedBy (

            @SerializedName("cost_per_hour")
            val costPerHour: String?,

            @SerializedName("department")
            val department: Any?,

            @SerializedName("email_id")
            val emailId: String?,

            @SerializedName("employee_id")
            val employeeId: Any?,

            @SerializedName("first_name")
            val firstName: String?,

            @SerializedName("id")
            val id: String?,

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
            val name: String?,

            @SerializedName("phone")
            val phone: String?,

            @SerializedName("photo_url")
            val photoUrl: String?,

            @SerializedName("site")
            val site: Site?,

            @SerializedName("sms_mail")
            val smsMail: Any?,

            @SerializedName("sms_mail_id")
            val smsMailId: Any?,

            @SerializedName("user_scope")
            val userScope: String?
        ) {
            // Site of the creating user; it has the same keys as the LastUpdatedBy site but is a
            // distinct nested type, so values cannot be passed between them without copying.
            data class Site (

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
        // User who last changed the record, field for field the same as CreatedBy, so a change to
        // one user shape has to be made in both classes to keep parsing consistent.
        data class LastUpdatedBy (

            @SerializedName("cost_per_hour")
            val costPerHour: String?,

            @SerializedName("department")
            val department: Any?,

            @SerializedName("email_id")
            val emailId: String?,

            @SerializedName("employee_id")
            val employeeId: Any?,

            @SerializedName("first_name")
            val firstName: String?,

            @SerializedName("id")
            val id: String?,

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
            val name: String?,

            @SerializedName("phone")
            val phone: String?,

            @SerializedName("photo_url")
            val photoUrl: String?,

            @SerializedName("site")
            val site: Site?,

            @SerializedName("sms_mail")
            val smsMail: Any?,

            @SerializedName("sms_mail_id")
            val smsMailId: Any?,

            @SerializedName("user_scope")
            val userScope: String?
        ) {
            /**
             * Site of the last-updating user, mirroring the CreatedBy site; a deleted flag or
             * default flag missing from the JSON is null, not false.
             */
            data class Site (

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
    }
}
