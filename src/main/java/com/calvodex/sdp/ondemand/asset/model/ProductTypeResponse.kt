/*
 * Gson maps a product-type list response onto these classes through the @SerializedName keys. The
 * top level holds the product types, the list_info paging block and response_status, which is left
 * as a raw JsonElement. Each ProductType overrides id and name from SDPObjectFaFr, so it can be
 * stored where that interface is expected, such as Query.productType.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class ProductTypeResponse(
    @SerializedName("product_types")
    val productTypes: List<ProductType>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
){

    data class ProductType(
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("display_name")
        val displayName: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("type")
        val type: SDPObject,
        @SerializedName("category")
        val category: Category
    ): SDPObjectFaFr{
        /**
         * Nested category object, which does not implement SDPObjectFaFr, unlike the ProductType
         * that holds it.
         */
        data class Category(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("description")
            val description: String
        )
    }
}
