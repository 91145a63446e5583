/*
 * Describes, as Gson-mapped data classes, the JSON a change-customer call returns: a
 * ChangeCustomer record that ties an id to a customer, a department and a site, plus a Requester
 * shape with contact details and role flags. Each property is bound to its snake_case JSON key
 * through @SerializedName, so a Kotlin property can be renamed without changing the mapping, but
 * editing an annotation string changes which key is read. Every property is nullable, and a key
 * absent from the JSON leaves its property null. Types sharing a simple name resolve to the
 * closest enclosing declaration, so the several Customer and Site classes are distinct types.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

/**
 * Holds no data of its own; it only groups the nested classes, which callers reach as
 * ChangeCustomerResponse.ChangeCustomer and so on.
 */
class ChangeCustomerResponse {

    /**
     * Customer and Site here resolve to the outer ChangeCustomerResponse.Customer and
     * ChangeCustomerResponse.Site, since this class declares no nested types by those names;
     * deletedTime is Any?, so Gson fills it with whatever JSON value arrives, such as a String, a
     * Double or a map.
     */
    data class ChangeCustomer(@SerializedName("deleted_time")
                              val deletedTime: Any?,
                              @SerializedName("id")
                              val id: String?,
                              @SerializedName("customer")
                              val customer: Customer?,
                              @SerializedName("department")
                              val department: Department?,
                              @SerializedName("site")
                              val site: Site?) {

        /**
         * Inside Requester, customer and site bind to Requester's own nested Customer and Site,
         * not the outer ones. Fields typed Any?, such as costPerHour or mobile, accept any JSON
         * value; under Gson's default handling a number like 25 arrives as the Double 25.0.
         */
        data class Requester(@SerializedName("contact_info_id")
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
                             val userScope: String?) {

            // The customer property here resolves to Site's own nested Customer, which carries
            // only an id, while Requester.customer uses the fuller Requester.Customer.
            data class Site(@SerializedName("customer")
                            val customer: Customer?,
                            @SerializedName("deleted")
                            val deleted: Boolean?,
                            @SerializedName("id")
                            val id: String?,
                            @SerializedName("is_default")
                            val isDefault: Boolean?,
                            @SerializedName("name")
                            val name: String?) {

                data class Customer(@SerializedName("id")
                                    val id: String?) {
                }
            }

            // Has the same fields as the outer ChangeCustomerResponse.Customer but is a separate
            // type, so one cannot be passed where the other is expected without copying its
            // values.
            data class Customer(@SerializedName("deleted_time")
                                val deletedTime: Any?,
                                @SerializedName("id")
                                val id: String?,
                                @SerializedName("is_msp")
                                val isMsp: Boolean?,
                                @SerializedName("name")
                                val name: String?) {

            }
        }
    }

    /**
     * Site shape used by ChangeCustomer.site; its customer is the id-only Site.Customer, so Gson
     * drops any name or is_msp keys in that nested JSON object.
     */
    data class Site(@SerializedName("deleted")
                    val deleted: Boolean?,
                    @SerializedName("id")
                    val id: String?,
                    @SerializedName("name")
                    val name: String?,
                    @SerializedName("customer")
                    val customer: Customer?,
                    @SerializedName("is_default")
                    val isDefault: Boolean?) {

        data class Customer(@SerializedName("id")
                            val id: String?) {
        }
    }

    /**
     * Used by ChangeCustomer.customer; deletedTime stays null when the key is absent or its JSON
     * value is null, and otherwise holds Gson's generic form of that value.
     */
    data class Customer(@SerializedName("name")
                        val name: String?,
                        @SerializedName("id")
                        val id: String?,
                        @SerializedName("is_msp")
                        val isMsp: Boolean?,
                        @SerializedName("deleted_time")
                        val deletedTime: Any?) {

    }
}
