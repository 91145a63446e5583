/*
 * Models a JSON response for Gson to deserialize: a top-level object holding an optional change
 * record and a response status. Each JSON key maps to a property through SerializedName, except
 * change, which Gson matches by its property name. Nested classes mirror the nested JSON objects,
 * so Gson fills them recursively.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class ChangeCustomerResponse(
    val change: ChangeCustomer?,
    @SerializedName("response_status")
    val responseStatus: ResponseStatus,
) {
    /**
     * Its customer property does not use either nested Customer class below, because those are
     * scoped inside Site and Template.
     */
    data class ChangeCustomer(
        @SerializedName("customer")
        val customer: Customer?,
        @SerializedName("deleted_time")
        val deletedTime: Any?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("resolution")
        val resolution: Resolution?,
        @SerializedName("site")
        val site: Site?,
        @SerializedName("status")
        val status: Status?,
        @SerializedName("template")
        val template: Template?,
    ) {
        /**
         * All three fields are typed Any?, so Gson keeps whatever the JSON holds: null stays null,
         * a string becomes a String, a number becomes a Double, and an object becomes a map.
         */
        data class Resolution(
            @SerializedName("content")
            val content: Any?,
            @SerializedName("submitted_by")
            val submittedBy: Any?,
            @SerializedName("submitted_on")
            val submittedOn: Any?,
        )

        data class Site(
            @SerializedName("customer")
            val customer: Customer?,
            @SerializedName("deleted")
            val deleted: Boolean?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("is_default")
            val isDefault: Boolean?,
            @SerializedName("name")
            val name: String?,
        ) {
            /**
             * Holds only an id, so Gson ignores any other keys in a site's customer object; this
             * is a different type from Template.Customer.
             */
            data class Customer(
                @SerializedName("id")
                val id: String?,
            )
        }

        /**
         * Every property is nullable, so a key absent from the JSON leaves its property null.
         */
        data class Status(
            @SerializedName("color")
            val color: String?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("in_progress")
            val inProgress: Boolean?,
            @SerializedName("internal_name")
            val internalName: String?,
            @SerializedName("name")
            val name: String?,
            @SerializedName("stop_timer")
            val stopTimer: Boolean?,
        )

        data class Template(
            @SerializedName("customer")
            val customer: Customer?,
            @SerializedName("id")
            val id: String?,
            @SerializedName("inactive")
            val inactive: Boolean?,
            @SerializedName("is_service_template")
            val isServiceTemplate: Boolean?,
            @SerializedName("name")
            val name: String?,
        ) {
            /**
             * The four-field customer shape used by templates; deletedTime is Any? for the same
             * reason as in Resolution.
             */
            data class Customer(
                @SerializedName("deleted_time")
                val deletedTime: Any?,
                @SerializedName("id")
                val id: String?,
                @SerializedName("is_msp")
                val isMsp: Boolean?,
                @SerializedName("name")
                val name: String?,
            )
        }
    }

    /**
     * Unlike the change record, both properties here are declared non-null.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int,
    )
}
