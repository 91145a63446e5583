/*
 * Gson model for a customer-details reply: one customer plus a response status whose text and code
 * stay private. getCustomer throws if the parsed reply had no customer field, because the lateinit
 * property is never set.
 */
package com.calvodex.sdp.ondemand.msp

import com.google.gson.annotations.SerializedName

class CustomerDetailsResponse {
    @SerializedName("customer")
    private lateinit var customer: CustomersListResponse.Customer

    fun getCustomer(): CustomersListResponse.Customer {
        return customer
    }

    @SerializedName("response_status")
    private lateinit var responseStatus: ResponseStatus

    data class ResponseStatus(
        @SerializedName("status")
        private var status: String,
        @SerializedName("status_code")
        private var statusCode: Int = 0,
    )

}
