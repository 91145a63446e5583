/*
 * Builds the JSON request body that fetches one page of customers, filtered by name and sorted
 * with MSP customers first.
 */
package com.calvodex.sdp.ondemand.msp

import com.google.gson.Gson

/**
 * Each call asks for 50 rows starting at startIndex, so paging advances startIndex by 50. The
 * search query goes into a "like" condition on name. Only six fields come back, including
 * deleted_time and access_restriction, which MspUtils checks.
 */
fun buildCustomersListJson(startIndex: Int, searchQuery: String): String {
    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to startIndex,
                "row_count" to 50,
                "sort_fields" to arrayOf(
                    mapOf(
                        "field" to "is_msp",
                        "order" to "desc"
                    ),
                    mapOf(
                        "field" to "name",
                        "order" to "asc"
                    )
                ),
                "filter_by" to "all",
                "fields_required" to arrayOf(
                    "id",
                    "name",
                    "is_msp",
                    "deleted_time",
                    "domain",
                    "access_restriction"
                ),
                "search_criteria" to mapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchQuery)
                )
            )
        )
    )
}
