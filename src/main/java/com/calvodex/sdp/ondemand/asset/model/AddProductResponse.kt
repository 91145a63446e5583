/*
 * Models the JSON reply to adding a product, with each property mapped to its JSON key through
 * Gson's SerializedName. The outer object pairs the created product with a response_status element
 * that is kept as a raw JsonElement. The product nests type, product type and category objects,
 * each of which carries a name and an id.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class AddProductResponse(
    @SerializedName("product")
    val product: Product,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Only name and id are non-null; every other field may be absent, and depreciation_detail,
     * manufacturer and is_laptop stay untyped as Any.
     */
    data class Product(
        @SerializedName("cost")
        val cost: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("type")
        val type: Type? = null,
        @SerializedName("depreciation_detail")
        val depreciationDetail: Any? = null,
        @SerializedName("manufacturer")
        val manufacturer: Any? = null,
        @SerializedName("is_laptop")
        val isLaptop: Any? = null,
        @SerializedName("part_no")
        val partNo: String? = null,
        @SerializedName("product_type")
        val productType: ProductType? = null,
        @SerializedName("name")
        val name: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("category")
        val category: Category? = null
    )

    data class Type(
        @SerializedName("name")
        val name: String,
        @SerializedName("id")
        val id: String
    )

    data class Category(
        @SerializedName("name")
        val name: String,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("id")
        val id: String
    )

    /**
     * mandatory falls back to false when this is built in Kotlin without it.
     */
    data class ProductType(
        @SerializedName("name")
        val name: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("mandatory")
        val mandatory: Boolean = false
    )
}
