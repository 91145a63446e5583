/*
 * Models the JSON body of a request-sharing response as nested immutable data classes that Gson
 * fills by matching each @SerializedName key to a property. Data flows one way: parsing yields a
 * RequestShareResponse whose status block reports the outcome and whose share block says which
 * requesters and technicians the record is shared with. There are no methods or shared state
 * beyond the equals, hashCode, copy and toString that data classes generate.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * The response_status object sits beside the share object, so callers read both the outcome and
 * the payload from one parsed value.
 */
data class RequestShareResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus,
    @SerializedName("share")
    val share: Share
) {
    /**
     * statusCode is an Int, so Gson parses the JSON number as an integer, and a fractional value
     * such as 2000.5 makes parsing fail.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    /**
     * Ties one record, entityId within module, to the requesters and technicians it is visible to,
     * with comments as free text.
     */
    data class Share(
        @SerializedName("comments")
        val comments: String,
        @SerializedName("entity_id")
        val entityId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("module")
        val module: Module,
        @SerializedName("shared_requesters")
        val sharedRequesters: SharedRequesters,
        @SerializedName("shared_technicians")
        val sharedTechnicians: SharedTechnicians
    ) {
        /**
         * iconName is typed Any, so Gson picks its runtime type from the JSON value: a string
         * stays String, a number becomes Double, an object becomes a map, and null stays null.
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
         * shareWithAll is kept as a flag separate from the requesters list, and nothing here
         * merges the two.
         */
        data class SharedRequesters(
            @SerializedName("requesters")
            val requesters: List<Requester>,
            @SerializedName("share_with_all")
            val shareWithAll: Boolean
        ) {
            /**
             * costPerHour, department, smsMail and smsMailId are Any and follow the same rule as
             * iconName, so a cost of 25 arrives as the Double 25.0.
             */
            data class Requester(
                @SerializedName("cost_per_hour")
                val costPerHour: Any,
                @SerializedName("department")
                val department: Any,
                @SerializedName("email_id")
                val emailId: String,
                @SerializedName("employee_id")
                val employeeId: String,
                @SerializedName("first_name")
                val firstName: String,
                @SerializedName("id")
                val id: String,
                @SerializedName("is_technician")
                val isTechnician: Boolean,
                @SerializedName("is_vip_user")
                val isVipUser: Boolean,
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
            ) {
                /**
                 * Only the id is mapped, so Gson ignores any other keys in the site object.
                 */
                data class Site(
                    @SerializedName("id")
                    val id: String
                )
            }
        }

        /**
         * groups and technicians are List<Any>, so each JSON object element becomes a key-to-value
         * map rather than a typed class.
         */
        data class SharedTechnicians(
            @SerializedName("groups")
            val groups: List<Any>,
            @SerializedName("share_with_all")
            val shareWithAll: Boolean,
            @SerializedName("technicians")
            val technicians: List<Any>
        )
    }
}
