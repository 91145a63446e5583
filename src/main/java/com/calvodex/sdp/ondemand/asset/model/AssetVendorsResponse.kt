/*
 * Describes, for Gson, the JSON body of a vendor listing: a list_info block with paging details
 * and a vendor array. Each Vendor exposes id and name through SDPObjectFaFr, so vendors fit code
 * written against that interface.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class AssetVendorsResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("vendor")
    val vendors: List<Vendor>
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("start_index")
        val startIndex: Int
    )

    /**
     * Because webUrl is typed as Any, Gson fills it with whatever JSON value it finds, such as a
     * string or a map, so callers must check its type before use.
     */
    data class Vendor(
        @SerializedName("currency")
        val currency: Currency,
        @SerializedName("email_id")
        val emailId: String,
        @SerializedName("first_name")
        val firstName: String,
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("web_url")
        val webUrl: Any
    ): SDPObjectFaFr
    {
        // exchangeRate stays a String exactly as sent, so it must be parsed before any arithmetic.
        data class Currency(
            @SerializedName("code")
            val code: String,
            @SerializedName("exchange_rate")
            val exchangeRate: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("symbol")
            val symbol: String
        )
    }
}
