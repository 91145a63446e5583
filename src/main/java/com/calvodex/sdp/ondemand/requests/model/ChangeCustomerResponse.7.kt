/*
 * Maps a JSON response whose "change" object carries a customer, a site and a department, plus a
 * list of status items, as Gson deserialization targets. Every property is nullable, so a key
 * missing from the JSON leaves that property null instead of failing the parse, and callers must
 * null-check before use.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * responseStatus can be null, and so can each element inside the list, so both levels need
 * checking.
 */
data class ChangeCustomerResponse(

    @SerializedName("change")
    val changeCustomer: ChangeCustomer?,

    @SerializedName("response_status")
    val responseStatus: ArrayList<ResponseStatusItem?>?

) {

    /**
     * Properties typed Any?, such as deletedTime, accept any JSON shape: Gson yields a map, list,
     * string, Double or Boolean, so reading one needs a type check.
     */
    data class ChangeCustomer(

        @SerializedName("customer")
        val customer: Customer?,

        @SerializedName("deleted_time")
        val deletedTime: Any?,

        @SerializedName("id")
        val id: String?,

        @SerializedName("site")
        val site: Site?,

        @SerializedName("department")
        val department: Department?,

    ) {

        /**
         * isMsp stays null when absent, which is distinct from false.
         */
        data class Customer(

            @SerializedName("deleted_time")
            val deletedTime: Any?,

            @SerializedName("id")
            val id: String?,

            @SerializedName("is_msp")
            val isMsp: Boolean?,

            @SerializedName("name")
            val name: String?

        )

        /**
         * Its customer, department and site are typed Any?, so they arrive as generic maps rather
         * than the nested Customer type.
         */
        data class CreatedBy(

            @SerializedName("contact_info_id")
            val contactInfoId: Any?,

            @SerializedName("cost_per_hour")
            val costPerHour: Any?,

            @SerializedName("customer")
            val customer: Any?,

            @SerializedName("department")
            val department: Any?,

            @SerializedName("email_id")
            val emailId: Any?,

            @SerializedName("employee_id")
            val employeeId: String?,

            @SerializedName("first_name")
            val firstName: String?,

            @SerializedName("id")
            val id: String?,

            @SerializedName("is_technician")
            val isTechnician: Boolean?,

            @SerializedName("is_vip_user")
            val isVipUser: Boolean?,

            @SerializedName("job_title")
            val jobTitle: String?,

            @SerializedName("last_name")
            val lastName: String?,

            @SerializedName("mobile")
            val mobile: Any?,

            @SerializedName("name")
            val name: String?,

            @SerializedName("phone")
            val phone: Any?,

            @SerializedName("photo_url")
            val photoUrl: String?,

            @SerializedName("site")
            val site: Any?,

            @SerializedName("sms_mail")
            val smsMail: Any?,

            @SerializedName("sms_mail_id")
            val smsMailId: Any?,

            @SerializedName("user_scope")
            val userScope: String?

        )

        /**
         * Keeps the raw value beside its display_value text, both as strings, with no conversion
         * here.
         */
        data class CreatedTime(

            @SerializedName("display_value")
            val displayValue: String?,

            @SerializedName("value")
            val value: String?

        )

    }
}
