/*
 * Gson model for an organization-details response, with the org_details block and the
 * response_status block each mapped by its @SerializedName key into a nested data class. Gson
 * fills even the private fields by reflection, but Kotlin callers can read only orgDetails and,
 * inside it, address, logoUrl and name.
 */
package com.calvodex.sdp.ondemand.purchaseorder.model

import com.google.gson.annotations.SerializedName

/**
 * When Gson builds this class without a no-arg constructor, JSON keys that are missing leave these
 * non-null properties holding null.
 */
data class OrganizationDetails(
    @SerializedName("org_details")
    var orgDetails: OrgDetails,
    @SerializedName("response_status")
    private var responseStatus: ResponseStatus
) {
    data class OrgDetails(
        @SerializedName("address")
        var address: String,
        @SerializedName("currency")
        private var currency: Currency,
        @SerializedName("location")
        private var location: String,
        @SerializedName("logo_url")
        var logoUrl: String,
        @SerializedName("name")
        var name: String
    ) {
        data class Currency(
            @SerializedName("code")
            private var code: String,
            @SerializedName("exchange_rate")
            private var exchangeRate: String,
            @SerializedName("id")
            private var id: String,
            @SerializedName("name")
            private var name: String,
            @SerializedName("symbol")
            private var symbol: String
        )
    }

    data class ResponseStatus(
        @SerializedName("status")
        private var status: String,
        @SerializedName("status_code")
        private var statusCode: Int
    )
}
