/*
 * Gives Gson the shape of a site detail reply: one site configuration object and a raw response
 * status. The configuration holds a list of per-technician entries, and both levels reuse the Site
 * and Status types declared inside it, while each technician has its own smaller Site holding only
 * an id. @SerializedName binds each property to its JSON key, so renaming a Kotlin property leaves
 * parsing unchanged, but editing a key string changes which field is read.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * responseStatus stays an unparsed JsonElement, so callers inspect its shape themselves. Gson does
 * not enforce Kotlin nullability, so a missing key can still leave a non-null property null.
 */
data class FenteTroSiteDetailResponse(
    @SerializedName("asset_audit_site_configuration")
    val fenteTroSiteConfiguration: FenteTroSiteConfiguration,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * The technician list and each item in it may be null, so readers must handle both a missing
     * list and null entries. The nullable counts keep an absent value apart from zero.
     */
    data class FenteTroSiteConfiguration(
        @SerializedName("asset_audit_technician_configurations")
        val fenteTroTechnicianConfigurations: List<FenteTroTechnicianConfiguration?>?,
        @SerializedName("id")
        val id: String,
        @SerializedName("instructions")
        val instructions: String?,
        @SerializedName("is_site_specific_technician")
        val isSiteSpecificTechnician: Boolean,
        @SerializedName("site")
        val site: Site,
        @SerializedName("site_specific_pending_count")
        val siteSpecificPendingCount: Int?,
        @SerializedName("site_specific_technician_scanned_count")
        val siteSpecificTechnicianScannedCount: Int?,
        @SerializedName("status")
        val status: Status
    ) {
        /**
         * scannedCount is a non-null Int, so Gson leaves it at 0 when the key is missing rather
         * than null.
         */
        data class FenteTroTechnicianConfiguration(
            @SerializedName("comments")
            val comments: String?,
            @SerializedName("id")
            val id: String,
            @SerializedName("instructions")
            val instructions: String?,
            @SerializedName("scanned_count")
            val scannedCount: Int,
            @SerializedName("site")
            val site: Site,
            @SerializedName("status")
            val status: Status,
            @SerializedName("technician")
            val technician: Technician
        ) {
            /**
             * For properties typed Any?, Gson picks the runtime type from the JSON: String,
             * Double, a map or a list. Callers must check the type before use.
             */
            data class Technician(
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
                val id: String,
                @SerializedName("is_technician")
                val isTechnician: Boolean?,
                @SerializedName("is_vip_user")
                val isVipUser: Boolean?,
                @SerializedName("job_title")
                val jobTitle: Any?,
                @SerializedName("last_name")
                val lastName: Any?,
                @SerializedName("mobile")
                val mobile: Any?,
                @SerializedName("name")
                val name: String?,
                @SerializedName("phone")
                val phone: Any?,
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
                // This Site reads only an optional id, so a technician's site parses without a
                // name or flags.
                data class Site(
                    @SerializedName("id")
                    val id: String?
                )
            }
        }

        /**
         * id and name override members of SDPObjectFaFr, so this site can be passed wherever that
         * type is expected.
         */
        data class Site(
            @SerializedName("customer")
            val customer: Customer?,
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            override val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            override val name: String
        ): SDPObjectFaFr {
            data class Customer(
                @SerializedName("id")
                val id: String
            )
        }

        /**
         * All three fields are nullable, so a status may arrive with any subset of them.
         */
        data class Status(
            @SerializedName("display_name")
            val displayName: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?
        )
    }
}
