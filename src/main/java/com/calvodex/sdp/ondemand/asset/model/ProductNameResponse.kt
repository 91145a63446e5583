/*
 * Describes, as Gson-mapped data classes, a JSON reply that carries paging details, a list of
 * products and a raw status element. Each property takes its value from the JSON key named in its
 * SerializedName annotation, so Kotlin names can differ from the snake_case keys. Nested classes
 * mirror nested JSON objects, and Product also serves as an SDPObjectFaFr through its id and name.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

/**
 * The "product" key holds an array, read into products in the array's order, while response_status
 * stays an unparsed JsonElement for callers to inspect.
 */
data class ProductNameResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("product")
    val products: List<Product>,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * Holds the paging fields exactly as sent; nothing here checks them against the size of
     * products.
     */
    data class ListInfo(
        @SerializedName("start_index")
        val startIndex: Int,
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("sort_field")
        val sortField: String
    )

    /**
     * Properties typed Any take whatever Gson builds for that JSON value, such as a map, a string,
     * a number or null.
     */
    data class Product(
        @SerializedName("category")
        val category: Category,
        @SerializedName("cost")
        val cost: String,
        @SerializedName("default_image")
        val defaultImage: Any,
        @SerializedName("depreciation_detail")
        val depreciationDetail: Any,
        @SerializedName("description")
        val description: String,
        @SerializedName("id")
        override val id: String,
        @SerializedName("is_laptop")
        val isLaptop: Any,
        @SerializedName("manufacturer")
        val manufacturer: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("part_no")
        val partNo: String,
        @SerializedName("product_type")
        val productType: ProductType,
        @SerializedName("software")
        val software: Software,
        @SerializedName("type")
        val type: Type
    ): SDPObjectFaFr {
        data class Category(
            @SerializedName("description")
            val description: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        data class ProductType(
            @SerializedName("id")
            val id: String,
            @SerializedName("image")
            val image: Any,
            @SerializedName("mandatory")
            val mandatory: Boolean,
            @SerializedName("name")
            val name: String
        )

        data class Software(
            @SerializedName("id")
            val id: String,
            @SerializedName("is_parent_suite")
            val isParentSuite: Boolean,
            @SerializedName("manufacturer")
            val manufacturer: Manufacturer,
            @SerializedName("name")
            val name: String
        ) {
            /**
             * Only the manufacturer's id is mapped; Gson skips any other keys in that object.
             */
            data class Manufacturer(
                @SerializedName("id")
                val id: String
            )
        }

        data class Type(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )
    }
}
