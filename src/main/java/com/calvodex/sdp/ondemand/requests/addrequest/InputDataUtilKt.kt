/*
 * Turns a lookup search (search text, paging start, optional customer filter and optional request
 * JSON) into the JSON input string for a list query. getLookupFieldInputData picks a payload shape
 * by field type. Requester, site, department and the final fallback use a flat list of criteria.
 * User and technician use one criterion plus filter_by through getListInfoData. Asset and ci_
 * types use one criterion with nested children, and the asset case goes to
 * generateAssetLookupField. Every lookup branch pages 50 rows from startIndex and, when
 * requestInfo is given, parses it and attaches it under request.
 */
package com.calvodex.sdp.ondemand.requests.addrequest

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.msp.MspUtils
import java.lang.reflect.Type

/***
 * Builds the input data to search the lookup fields
 */
fun getLookupFieldInputData(
    customerName: String?,
    applyCustomerFilter: Boolean,
    searchQuery: String,
    isServiceAsset: Boolean,
    requestInfo: String?,
    fieldType: String?,
    startIndex: Int
): String {
    // Page size shared by every branch, including the ones that pass it on to getListInfoData and
    // generateAssetLookupField.
    val rowCount = 50
    // A null fieldType matches no string case and lands in the else branch, where it also fails
    // the asset and ci_ tests, so it gets the generic name search.
    return when (fieldType) {
        "requester" -> {
            // Criteria here are a flat list; each entry carries its own logical_operator, and the
            // entries are combined with and.
            val criteria: MutableList<Map<String, Any?>> = ArrayList()
            criteria.add(
                mapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchQuery),
                    "logical_operator" to "and",
                )
            )
            // The customer criterion is added only when the filter is on and MspUtils accepts the
            // id; otherwise the search runs on name alone. Requesters reach the customer through
            // sites.customer.id.
            if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
                criteria.add(
                    mapOf(
                        "field" to "sites.customer.id",
                        "condition" to "is",
                        "logical_operator" to "and",
                        "value" to (customerName)
                    )
                )
            }
            // Example: startIndex 0 and query "ann" give list_info with start_index 0, row_count
            // 50 and one name like criterion whose values is the JSON array ["ann"].
            val inputMap = mutableMapOf<String, Any>(
                "list_info" to mapOf("start_index" to startIndex, "row_count" to rowCount, "search_criteria" to criteria),
            )

            if (requestInfo != null) {
                // The anonymous TypeToken subclass keeps the Map<String, Any> type argument that
                // erasure would otherwise drop, so Gson knows to decode the text into a map.
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                // requestInfo must be a JSON object; malformed text makes Gson throw
                // JsonSyntaxException, which escapes this function. Numbers inside come back as
                // Double, so a 5 is written out again as 5.0.
                val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                inputMap["request"] = requestInfoMap
            }
            // serializeNulls keeps null fields from the parsed request in the output instead of
            // dropping them.
            GsonBuilder().serializeNulls().create().toJson(inputMap)
        }

        "user" -> {
            // Users use getListInfoData, whose search_criteria is one object with a single value
            // string and whose customer limit goes in filter_by rather than in a criterion.
            val inputMap = mutableMapOf<String, Any>(
                "list_info" to getListInfoData("name", searchQuery, customerName, rowCount, applyCustomerFilter, startIndex)
            )
            if (requestInfo != null) {
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                inputMap["request"] = requestInfoMap
            }

            GsonBuilder().serializeNulls().create().toJson(inputMap)
        }

        "technician" -> {
            // Technicians get the same list_info as users, built in two steps before the request
            // part is added.
            val inputMap: Map<String, Any?> = getListInfoData(
                "name",
                searchQuery,
                customerName,
                rowCount,
                applyCustomerFilter,
                startIndex
            )
            val listInfoMap = mutableMapOf<String, Any>(
                "list_info" to inputMap
            )
            if (requestInfo != null) {
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                listInfoMap["request"] = requestInfoMap
            }
            GsonBuilder().serializeNulls().create().toJson(listInfoMap)
        }

        "site" -> {
            val criteria: MutableList<Map<String, Any?>> = ArrayList()
            criteria.add(
                mapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchQuery),
                    "logical_operator" to "and",
                )
            )
            // Sites link to the customer directly, so the filter field is customer.id.
            if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
                criteria.add(
                    mapOf(
                        "field" to "customer.id",
                        "condition" to "is",
                        "logical_operator" to "and",
                        "value" to (customerName)
                    )
                )
            }
            val inputMap: MutableMap<String, Any> =
                mutableMapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to rowCount, "search_criteria" to criteria))
            if (requestInfo != null) {
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                inputMap["request"] = requestInfoMap
            }
            GsonBuilder().serializeNulls().create().toJson(inputMap)
        }

        "department" -> {
            val criteria: MutableList<Map<String, Any?>> = ArrayList()
            criteria.add(
                mapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchQuery),
                    "logical_operator" to "and",
                )
            )
            // Departments reach the customer through their site, hence site.customer.id.
            if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
                criteria.add(
                    mapOf(
                        "field" to "site.customer.id",
                        "condition" to "is",
                        "value" to (customerName),
                        "logical_operator" to "and"
                    )
                )
            }
            val inputMap: MutableMap<String, Any> = mutableMapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to rowCount, "search_criteria" to criteria))
            if (requestInfo != null) {
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                inputMap["request"] = requestInfoMap
            }
            GsonBuilder().serializeNulls().create().toJson(inputMap)
        }

        else -> {
            // The asset test comes first and uses contains, so any type holding asset_ anywhere,
            // even ci_asset_x, goes to the asset builder and never reaches the ci_ test.
            if (fieldType == "asset" || (fieldType != null && fieldType.contains("asset_"))) {
                generateAssetLookupField(customerName, applyCustomerFilter, searchQuery, rowCount, requestInfo, startIndex)
            }
            else if (fieldType != null && fieldType.startsWith("ci_")) {
                // Configuration item searches use one criterion object; the customer limit, if
                // any, is nested in its children array.
                val criteria: MutableMap<String, Any?> = mutableMapOf(
                    "field" to "name",
                    "condition" to "like",
                    "values" to arrayOf(searchQuery)
                )
                // Setting logical_operator on the parent joins the child customer condition to the
                // name match with and.
                if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
                    criteria["logical_operator"] = "and"
                    criteria["children"] = arrayOf(
                        mapOf(
                            "field" to "customer.id",
                            "condition" to "is",
                            "logical_operator" to "and",
                            "value" to (customerName)
                        )
                    )

                }
                val inputMap: MutableMap<String, Any> = mutableMapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to rowCount, "search_criteria" to criteria))
                if (requestInfo != null) {
                    val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                    val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                    inputMap["request"] = requestInfoMap
                }
                GsonBuilder().serializeNulls().create().toJson(inputMap)
            }
            else{
                // For service assets the name lives in cm_attributes.txt_name; other leftover
                // types search plain name.
                val searchCriteria = if (isServiceAsset) {
                    "cm_attributes.txt_name"
                } else {
                    "name"
                }
                val criteria: MutableList<Map<String, Any?>> = mutableListOf(
                    mapOf(
                        "field" to searchCriteria,
                        "condition" to "like",
                        "values" to arrayOf(searchQuery),
                        "logical_operator" to "and",
                    )
                )
                // Unlike the other branches, the customer filter here applies only to service
                // assets; for any other leftover type applyCustomerFilter has no effect.
                if (applyCustomerFilter && isServiceAsset) {
                    if (MspUtils.isValidCustomerId(customerName)) {
                        criteria.add(
                            mapOf(
                                "field" to "customer.id",
                                "condition" to "is",
                                "value" to (customerName),
                                "logical_operator" to "and"
                            )
                        )
                    }
                }

                val inputMap: MutableMap<String, Any> = mutableMapOf("list_info" to mapOf("search_criteria" to criteria, "start_index" to startIndex, "row_count" to rowCount))
                // The request part is parsed and attached exactly as in the other branches, so
                // malformed requestInfo throws here too.
                if (requestInfo != null) {
                    val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                    val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
                    inputMap["request"] = requestInfoMap
                }
                GsonBuilder().serializeNulls().create().toJson(inputMap)
            }
        }
    }
}

/***
 * Builds the input json to search records by name.
 */
fun getNameSearchJson(startIndex: Int, searchQuery: String): String {
    // Plain Gson with a fixed page of 50; the single criterion uses value rather than values, and
    // there is no customer filter or request part.
    return Gson().toJson(mapOf("list_info" to mapOf("search_criteria" to mapOf("field" to "name", "condition" to "like", "value" to searchQuery), "start_index" to startIndex, "row_count" to 50)))
}

/***
 * Builds the input json to search records by name, limited to the customer when the filter applies.
 */
fun getQuerySearchJson(customerName: String?, startIndex:Int,query: String, applyCustomerFilter : Boolean): String {
    // Same nested-children shape as the ci_ and asset lookups: one name criterion, with the
    // customer condition added as a child.
    val criteria: MutableMap<String, Any?> = mutableMapOf(
        "field" to "name",
        "condition" to "like",
        "values" to arrayOf(query)
    )
    if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
        criteria["logical_operator"] = "and"
        criteria["children"] = arrayOf(
            mapOf(
                "field" to "customer.id",
                "condition" to "is",
                "logical_operator" to "and",
                "value" to (customerName)
            )
        )

    }
    // Unlike the lookup builders, this uses Gson without serializeNulls, so any null value is left
    // out of the JSON.
    return Gson().toJson(
        mapOf(
            "list_info" to mapOf(
                "start_index" to startIndex,
                "row_count" to 50,
                "search_criteria" to criteria
            )
        )
    )
}

/***
 * used to build list info map with specified input parameters to lookup both technician and user
 */
private fun getListInfoData(
    searchCriteria: String,
    term: String,
    customerName: String?,
    rowCount: Int,
    applyCustomerFilter: Boolean,
    startIndex: Int
): Map<String, Any?> {
    // search_criteria is a single map, not a list, and takes one value string, matching what the
    // user and technician branches send.
    val listInfo = mutableMapOf<String, Any>(
        "search_criteria" to mapOf("field" to searchCriteria, "condition" to "like", "value" to term),
        "start_index" to startIndex,
        "row_count" to rowCount
    )
    if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
        // The customer limit travels in filter_by keyed customerId, not as a search criterion, so
        // the search text stays the only criterion.
        listInfo["filter_by"] = mapOf("customerId" to (customerName))
    }
    return listInfo
}

/***
 * Used for building input json of asset fields lookup
 */
private fun generateAssetLookupField(
    customerName: String?,
    applyCustomerFilter: Boolean,
    term: String,
    rowCount: Int,
    requestInfo: String?,
    startIndex: Int
): String {
    // Assets use one criterion object that grows a children array only when the customer filter
    // applies.
    val criteria: MutableMap<String, Any?> = mutableMapOf(
        "field" to "name",
        "condition" to "like",
        "values" to arrayOf(term)
    )
    /**
     * when the customer filter applies, the search results are limited to the given customer
     */
    if (applyCustomerFilter && MspUtils.isValidCustomerId(customerName)) {
        // The parent's logical_operator is what joins the nested customer condition to the name
        // match.
        criteria["logical_operator"] = "and"
        criteria["children"] = arrayOf(
            mapOf(
                "field" to "customer.id",
                "condition" to "is",
                "logical_operator" to "and",
                "value" to (customerName)
            )
        )
    }
    // rowCount comes from the caller; getLookupFieldInputData, the only caller here, passes 50.
    val inputMap: MutableMap<String, Any> = mutableMapOf("list_info" to mapOf("start_index" to startIndex, "row_count" to rowCount, "search_criteria" to criteria))
    if (requestInfo != null) {
        val type: Type = object : TypeToken<Map<String, Any>>() {}.type
        // Same request parsing as the lookup branches: non-object or malformed requestInfo throws,
        // and parsed nulls survive because of serializeNulls.
        val requestInfoMap: Map<*, *> = GsonBuilder().serializeNulls().create().fromJson(requestInfo, type)
        inputMap["request"] = requestInfoMap
    }
    return GsonBuilder().serializeNulls().create().toJson(inputMap)
}
