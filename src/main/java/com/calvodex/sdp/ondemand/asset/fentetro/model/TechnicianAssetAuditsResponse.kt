/*
 * Holds the parsed form of a JSON reply that carries a list of audit rows, a small paging block
 * and a status value. Gson fills the types through reflection, matching each JSON key to the
 * string in its SerializedName annotation, so Kotlin property names can be renamed freely while
 * changing an annotation string silently leaves that property unfilled. The outer response holds
 * ListInfo and the rows, and each row nests wrappers for dates, status, type and the two user
 * records. No method here validates or transforms data; every check is left to the readers of
 * these objects.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Gson does not run Kotlin's null checks when it fills these classes, so a property declared
 * non-null, such as listInfo or technicianAssetAudits, can still hold null at runtime if its key
 * is missing from the JSON. responseStatus is kept as an unparsed JsonElement, so callers must
 * inspect whether it is an object or an array before reading it.
 */
data class TechnicianAssetAuditsResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("technician_asset_audits")
    val technicianAssetAudits: List<TechnicianFenteTro>
) {
    /**
     * rowCount and the size of technicianAssetAudits are filled independently from the JSON, and
     * nothing here checks that they agree.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int
    )

    /**
     * One audit row. id, fenteTroStatus and createdBy are declared non-null, so code reading
     * them assumes the server always sends them, while dates, type and last-updated information
     * may be absent and must be null-checked.
     */
    data class TechnicianFenteTro(
        @SerializedName("actual_end_date")
        val actualEndDate: ActualEndDate?,
        @SerializedName("actual_start_date")
        val actualStartDate: ActualStartDate?,
        @SerializedName("asset_audit_status")
        val fenteTroStatus: FenteTroStatus,
        @SerializedName("audit_fields")
        val auditFields: Any?,
        @SerializedName("name")
        val auditName: String?,
        @SerializedName("audit_scoping_criteria")
        val auditScopingCriteria: List<Any>?,
        @SerializedName("audit_type")
        val auditType: AuditType?,
        @SerializedName("created_by")
        val createdBy: CreatedBy,
        @SerializedName("description")
        val description: Any?,
        @SerializedName("id")
        val id: String,
        @SerializedName("last_updated_by")
        val lastUpdatedBy: LastUpdatedBy?,
        @SerializedName("planned_end_date")
        val plannedEndDate: PlannedEndDate?,
        @SerializedName("planned_start_date")
        val plannedStartDate: PlannedStartDate?
    ) {
        /**
         * The date wrappers keep value and displayValue as raw strings with no parsing, so any
         * ordering or arithmetic on dates has to convert value first. Because each wrapper is a
         * distinct data class, an ActualEndDate never equals a PlannedEndDate even when both
         * strings match.
         */
        data class ActualEndDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Same two-string shape as the other date wrappers; equality compares both strings.
         */
        data class PlannedEndDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Both fields are non-null in Kotlin, but a present date object that lacks one of the keys
         * still leaves that field null after Gson fills it.
         */
        data class PlannedStartDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Data class equality compares displayName, id and internalName together, so two statuses
         * with the same id but different display text are not equal.
         */
        data class FenteTroStatus(
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("internal_name")
            val internalName: String
        )

        /**
         * Kept as a separate type from ActualEndDate even though the fields match, so the two
         * cannot be passed in place of each other.
         */
        data class ActualStartDate(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Same shape as FenteTroStatus but a distinct type; compare audit types by internalName
         * or id, not by displayName.
         */
        data class AuditType(
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("internal_name")
            val internalName: String
        )

        /**
         * Every field is nullable, so a partial user object from the server deserializes without
         * leaving a non-null property empty; Any? fields keep whatever Gson builds for untyped
         * JSON.
         */
        data class CreatedBy(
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
            val userScope: String?,
        ) {
            // Distinct from LastUpdatedBy.Site despite identical fields, so a site from one user
            // record is never equal to one from the other.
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

        /**
         * Mirrors CreatedBy field for field but is a separate type, so code handling both users
         * needs either two overloads or explicit copying between them.
         */
        data class LastUpdatedBy(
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
            val userScope: String?,
        ) {
            /**
             * All four fields are nullable; a site whose deleted flag is absent reads as null, not
             * false.
             */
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
    }
}
