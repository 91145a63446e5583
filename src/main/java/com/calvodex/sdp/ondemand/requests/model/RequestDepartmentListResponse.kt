/*
 * Gson turns a department list reply into nested read-only data classes: the department entries
 * plus paging details under list_info. Each Department exposes its id and name through
 * SDPObjectFaFr, so it can be passed wherever that interface is expected. Gson does not enforce
 * Kotlin nullability, so a key missing from the JSON can still leave a non-null property null.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class RequestDepartmentListResponse(
    @SerializedName("department")
    val departments: List<Department>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
) {
    /**
     * departmentHead is typed Any? because no structure is declared for it, so Gson fills it with
     * whatever general type matches the JSON it finds.
     */
    data class Department(
        @SerializedName("department_head")
        val departmentHead: Any?,
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("site")
        val site: Site?
    ) : SDPObjectFaFr {
        /**
         * site may be null, and so may its customer.
         */
        data class Site(
            @SerializedName("customer")
            val customer: Customer?,
            @SerializedName("deleted")
            val deleted: Boolean,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean,
            @SerializedName("name")
            val name: String
        ) {
            data class Customer(
                @SerializedName("id")
                val id: String
            )
        }
    }

    /**
     * hasMoreRows, page, startIndex and rowCount come straight from list_info and are not checked
     * against the length of the departments list.
     */
    data class ListInfo(
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: SearchCriteria?,
        @SerializedName("sort_field")
        val sortField: String?,
        @SerializedName("start_index")
        val startIndex: Int
    ) {
        data class SearchCriteria(
            @SerializedName("children")
            val children: List<Children>?,
            @SerializedName("condition")
            val condition: String,
            @SerializedName("field")
            val field: String,
            @SerializedName("values")
            val values: List<String>
        ) {
            /**
             * Each child holds a single value, while its parent SearchCriteria holds a list of
             * values.
             */
            data class Children(
                @SerializedName("condition")
                val condition: String,
                @SerializedName("field")
                val field: String,
                @SerializedName("logical_operator")
                val logicalOperator: String,
                @SerializedName("value")
                val value: String
            )
        }
    }
}
