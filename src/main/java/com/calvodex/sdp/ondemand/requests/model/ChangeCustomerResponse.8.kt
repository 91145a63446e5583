/*
 * Maps the JSON for a change record onto Kotlin data classes for Gson. ChangeCustomer holds the
 * top-level keys, and its nested classes give the shape of each object-valued key. Each
 * @SerializedName pairs a snake_case JSON key with a camelCase property. Every property is
 * nullable, so a key that is missing or null in the JSON leaves its property null instead of
 * failing the parse.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Declares no properties of its own, so it only groups the nested classes; reading JSON straight
 * into it would fill nothing, because Gson skips keys that match no field.
 */
class ChangeCustomerResponse {

    /**
     * Holds the change's top-level fields; each object-valued key is read into the class named by
     * its property type.
     */
    data class ChangeCustomer(
        @SerializedName("customer")
        val customer: Customer?,
        @SerializedName("department")
        val department: Department?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("impact")
        val impact: Impact?,
        @SerializedName("mode")
        val mode: Mode?,
        @SerializedName("rel")
        val rel: Rel?,
        @SerializedName("site")
        val site: Site?,
    ) {
        data class Department(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("site")
            val site: Site?,
        ) {
            /**
             * Declared inside Department, so this Site is reached as Department.Site and carries
             * only an id.
             */
            data class Site(
                @SerializedName("id")
                val id: String?
            )
        }

        data class Impact(
            @SerializedName("id")
            val id: String?,
            @SerializedName("name")
            val name: String?,
        )

        /**
         * Keeps both the raw value and display_value as plain Strings, so no date parsing happens
         * in this class.
         */
        data class LastUpdatedTime(
            @SerializedName("display_value")
            val displayValue: String?,
            @SerializedName("value")
            val value: String?,
        )

        data class Mode(
            @SerializedName("id")
            val id: String?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?,
        )

        /**
         * Typed as Any?, these fields take whatever Gson finds: an object becomes a map, an array
         * a list, a number a Double and JSON null stays null, so callers must check the runtime
         * type before use.
         */
        data class OnholdScheduler(
            @SerializedName("change_to_status")
            val changeToStatus: Any?,
            @SerializedName("comments")
            val comments: Any?,
            @SerializedName("held_by")
            val heldBy: Any?,
            @SerializedName("scheduled_time")
            val scheduledTime: Any?,
        )

        /**
         * The same Any? rule applies to both release fields here.
         */
        data class Rel(
            @SerializedName("caused_by_releases")
            val causedByReleases: Any?,
            @SerializedName("fixed_in_releases")
            val fixedInReleases: Any?,
        )

        /**
         * Mixes typed Strings and Booleans with Any? fields for keys of no fixed shape;
         * isTechnician and isVipUser are Boolean?, so a missing flag is null, which is not the
         * same as false.
         */
        data class Requester(
            @SerializedName("contact_info_id")
            val contactInfoId: String?,
            @SerializedName("cost_per_hour")
            val costPerHour: Any?,
            @SerializedName("customer")
            val customer: Customer?,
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
            val userScope: String?,
        )
    }
}
