/*
 * Gson model of a vendor lookup reply, where the vendor_address object maps to VendorAddress and
 * response_status stays raw JSON.
 */
package com.calvodex.sdp.ondemand.purchaseorder.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class VendorDetails(
    @SerializedName("response_status")
    val responseStatus: JsonElement,
    @SerializedName("vendor_address")
    val vendorAddress: VendorAddress
) {
    /**
     * Contact strings for one vendor, each taken from the key named in its annotation.
     */
    data class VendorAddress(
        @SerializedName("address")
        val address: String,
        @SerializedName("fax")
        val fax: String,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("landline")
        val landline: String
    )
}
