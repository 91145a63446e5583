/*
 * Models a JSON reply that holds one follow record and a response status, for Gson to build by
 * matching each snake_case key named in @SerializedName to its camelCase property. The follow
 * record nests a timestamp, two user records (follower and performed_by), a module, and a site
 * inside each user. The classes have no methods or shared state. Gson fills the whole tree in one
 * pass when it parses the top-level class, and reads nested objects into the nested types by their
 * declared property types.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Top-level type to pass to Gson. Both properties are required parts of the reply's shape: the
 * follow payload and the status block describing the outcome.
 */
data class RequestFollowResponse(
    @SerializedName("follow")
    val follow: Follow,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus
) {
    /**
     * entityId holds the id of the followed item as a string, while id is this follow record's own
     * id.
     */
    data class Follow(
        @SerializedName("entity_id")
        val entityId: String,
        @SerializedName("followed_time")
        val followedTime: FollowedTime,
        @SerializedName("follower")
        val follower: Follower,
        @SerializedName("id")
        val id: String,
        @SerializedName("module")
        val module: Module,
        @SerializedName("performed_by")
        val performedBy: PerformedBy
    ) {
        /**
         * Carries the same moment twice. value is the raw form as a string, and displayValue is
         * the preformatted text for showing to users.
         */
        data class FollowedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )

        /**
         * Has the same keys and types as PerformedBy but is a separate type. A change to one user
         * shape must be copied to the other if both should stay in step. Fields typed Any take
         * whatever JSON Gson finds: objects become maps, numbers become Double, and JSON null
         * stays null.
         */
        data class Follower(
            @SerializedName("contact_info_id")
            val contactInfoId: String,
            @SerializedName("cost_per_hour")
            val costPerHour: Any,
            @SerializedName("customer")
            val customer: Any,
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
            @SerializedName("job_title")
            val jobTitle: String,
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
            @SerializedName("site")
            val site: Site,
            @SerializedName("sms_mail")
            val smsMail: Any,
            @SerializedName("sms_mail_id")
            val smsMailId: Any,
            @SerializedName("user_scope")
            val userScope: String
        )

        /**
         * Describes the module the followed item belongs to. It gives singular and plural display
         * names plus an API plural name. iconName is typed Any, so its JSON type is not fixed
         * here.
         */
        data class Module(
            @SerializedName("api_plural_name")
            val apiPluralName: String,
            @SerializedName("category")
            val category: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("display_name_plural")
            val displayNamePlural: String,
            @SerializedName("icon_name")
            val iconName: Any,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        /**
         * The user who carried out the follow. It has the same layout as Follower, including its
         * own nested Site.
         */
        data class PerformedBy(
            @SerializedName("contact_info_id")
            val contactInfoId: String,
            @SerializedName("cost_per_hour")
            val costPerHour: Any,
            @SerializedName("customer")
            val customer: Any,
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
            @SerializedName("job_title")
            val jobTitle: String,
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
            @SerializedName("site")
            val site: Site,
            @SerializedName("sms_mail")
            val smsMail: Any,
            @SerializedName("sms_mail_id")
            val smsMailId: Any,
            @SerializedName("user_scope")
            val userScope: String
        )

        /**
         * Shared by both user records. deleted and isDefault are plain Booleans, so a JSON true or
         * false maps directly. customer is Any and follows the same Gson rules as the other Any
         * fields.
         */
        data class Site(
            @SerializedName("customer")
            val customer: Any,
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            val name: String
        )
    }

    /**
     * status and statusCode give the overall outcome. messages may list several entries, each with
     * its own statusCode and type.
     */
    data class ResponseStatus(
        @SerializedName("messages")
        val messages: List<Message>,
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    ) {
        /**
         * One entry in the status message list. Its statusCode can differ from the overall code in
         * ResponseStatus.
         */
        data class Message(
            @SerializedName("message")
            val message: String,
            @SerializedName("status_code")
            val statusCode: Int,
            @SerializedName("type")
            val type: String
        )
    }
}
