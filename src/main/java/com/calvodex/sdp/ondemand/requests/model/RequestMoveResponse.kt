/*
 * Gson model classes for the JSON reply to a request-move call. The nested data classes mirror the
 * JSON nesting: the root holds one move record and a list of status entries, and the move record
 * holds module, mover, time and site objects. Gson matches each field by its @SerializedName key,
 * so renaming a Kotlin property leaves parsing unchanged, but editing a key string stops that
 * field from being filled.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Root of the reply. Because responseStatus is a list, one reply can carry several status entries,
 * each with its own messages.
 */
data class RequestMoveResponse(
    @SerializedName("move")
    val move: Move,
    @SerializedName("response_status")
    val responseStatus: List<ResponseStatus>
) {
    /**
     * The move record. Every id here is kept as the JSON string, and no parsing into numbers
     * happens in this class.
     */
    data class Move(
        @SerializedName("comments")
        val comments: String,
        @SerializedName("current_entity_id")
        val currentEntityId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_moved_from")
        val isMovedFrom: Boolean,
        @SerializedName("module")
        val module: Module,
        @SerializedName("moved_by")
        val movedBy: MovedBy,
        @SerializedName("moved_entity_id")
        val movedEntityId: String,
        @SerializedName("moved_time")
        val movedTime: MovedTime,
        @SerializedName("portal_id")
        val portalId: String
    ) {
        /**
         * Because iconName is typed Any, Gson stores whatever the JSON value holds there, such as
         * a string, number, map, list or null.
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
         * costPerHour is read as a String, not a number. The fields typed Any take whatever shape
         * the JSON sends, so callers must check the type before using them.
         */
        data class MovedBy(
            @SerializedName("cost_per_hour")
            val costPerHour: String,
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
            @SerializedName("site")
            val site: Site,
            @SerializedName("sms_mail")
            val smsMail: Any,
            @SerializedName("sms_mail_id")
            val smsMailId: Any,
            @SerializedName("user_scope")
            val userScope: String
        ) {
            // Site is nested inside MovedBy, so it is reached as move.movedBy.site.
            data class Site(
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
         * Both value and displayValue stay raw strings, and no date parsing is done here.
         */
        data class MovedTime(
            @SerializedName("display_value")
            val displayValue: String,
            @SerializedName("value")
            val value: String
        )
    }

    /**
     * The overall status text and its integer statusCode are kept separately from the per-message
     * details.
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
         * Each Message carries its own statusCode, which can differ from the enclosing
         * ResponseStatus.statusCode.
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
