/*
 * Models the JSON reply of a customer list call, parsed with Gson: one page of customers plus
 * paging info. The outer class holds the list, ListInfo tells whether more rows remain, and
 * Customer carries each record's address, contact, MSP and deletion fields.
 */
package com.calvodex.sdp.ondemand.msp

import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import kotlinx.parcelize.Parcelize

/**
 * The list is read from either the "customers" or the "customer" key. The response status is kept
 * as a raw JsonElement and is private, so callers see only the list and its paging info.
 */
data class CustomersListResponse(
    @SerializedName(value = "customers", alternate = ["customer"])
    val customers: List<Customer>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    private val responseStatus: JsonElement,
) {
    @Parcelize
    data class Customer(
        @SerializedName("city")
        val city: String?,
        @SerializedName("country")
        val country: String?,
        @SerializedName("created_time")
        val createdTime: SDPDateObject?,
        @SerializedName("default_site")
        val defaultSite: SDPSiteObject?,
        @SerializedName("deleted_time")
        val deletedTime: SDPDateObject?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("domain")
        val domain: String?,
        @SerializedName("door_no")
        val doorNo: String?,
        @SerializedName("email_id")
        val emailId: String?,
        @SerializedName("fax")
        val fax: String?,
        @SerializedName("header_logo")
        val headerLogo: String?,
        @SerializedName("id")
        override val id: String,
        @SerializedName("is_msp")
        val isMsp: Boolean?,
        @SerializedName("landmark")
        val landmark: String?,
        @SerializedName("location")
        val location: String?,
        @SerializedName("login_web_url")
        val loginWebUrl: String?,
        @SerializedName("mobile")
        val mobile: String?,
        @SerializedName("name")
        override val name: String?,
        @SerializedName("phone_number")
        val phoneNumber: String?,
        @SerializedName("postal_code")
        val postalCode: String?,
        @SerializedName("state")
        val state: String?,
        @SerializedName("street")
        val street: String?,
        @SerializedName("support_email")
        val supportEmail: String?,
        @SerializedName("support_name")
        val supportName: String?,
        @SerializedName("website")
        val website: String?,
        // Set when the customer's requests are restricted; the dashboard then hides the actions
        // that act on them.
        @SerializedName("access_restriction")
        val accessRestriction: String? = null
    ) : SDPObjectFaFr, Parcelable

    /**
     * Only hasMoreRows is public, so a caller decides whether to load another page from it alone.
     * The row count and sort field are parsed but kept private.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        private val rowCount: Int,
        @SerializedName("sort_field")
        private val sortField: String
    )
}
