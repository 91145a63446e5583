/*
 * Turns an OAuth token into either a request search or a quick update, selected by fetchRange. For
 * a search it builds a list_info map from the type of the filter id, adds fixed paging, sorting
 * and column settings plus the search key, and sends it as JSON. For an update it passes filterId
 * and searchKey straight through.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.filters.util.RequestFiltersType
import com.calvodex.sdp.ondemand.utils.SDPUtil

class QuickModifyRequestsFunction(
    private val model: RequestListQuickModifyBottomsheetViewModel,
    private val filterId: String,
    private val searchKey: String,
    private val fetchRange: Int
) : (String) -> Any {
    override fun invoke(oAuthToken: String): Any {
        // 0: search requests, otherwise: quick update
        return when (fetchRange) {
            0 -> {
                // The filter type decides whether the requests are described by a search_criteria
                // condition or by a filter_by reference. Exactly one of the two keys is set.
                val filterType = FilterConstants.getFilterType(filterId)
                val searchCriteria = mutableMapOf<String, Any>()
                when (filterType) {
                    RequestFiltersType.REQUEST_TAGS -> {
                        // The prefix is stripped from tag ids, so "tag_filter-12" becomes the
                        // value "12" matched against tags.id.
                        searchCriteria["search_criteria"] = mapOf(
                            "field" to "tags.id",
                            "condition" to "is",
                            "value" to filterId.removePrefix("tag_filter-")
                        )
                    }

                    RequestFiltersType.TECHNICIAN_GROUPS -> {
                        when {
                            // A named technician group is matched by group.name against the app
                            // delegate's current filter name. A child condition also requires
                            // status.in_progress to be true.
                            filterId != "all_my_groups" -> {
                                searchCriteria["search_criteria"] = mapOf(
                                    "field" to "group.name",
                                    "condition" to "is",
                                    "value" to model.appDelegate.requestFilterName,
                                    "children" to arrayOf(
                                        mapOf(
                                            "field" to "status.in_progress",
                                            "condition" to "is",
                                            "value" to "true",
                                            "logical_operator" to "and"
                                        )
                                    )
                                )
                            }

                            else -> {
                                // The all_my_groups case uses the same filter_by rule as the other
                                // filter types below.
                                searchCriteria["filter_by"] = mapOf(
                                    when {
                                        // The when yields a single Pair, so filter_by holds one
                                        // entry. It is name "trash" when the current filter name
                                        // is trash in any letter case, and otherwise id set to
                                        // filterId.
                                        AppDelegate.getInstance().requestFilterName.equals(
                                            "trash",
                                            ignoreCase = true
                                        ) -> "name" to "trash"

                                        else -> "id" to filterId
                                    }
                                )
                            }
                        }
                    }

                    else -> {
                        searchCriteria["filter_by"] = mapOf(
                            when {
                                AppDelegate.getInstance().requestFilterName.equals(
                                    "trash",
                                    ignoreCase = true
                                ) -> "name" to "trash"

                                else -> "id" to filterId
                            }
                        )
                    }
                }
                // These settings go into the same map as the filter key: 50 rows from index 0,
                // highest display_id first, the default list columns, and searchKey matched as id.
                searchCriteria.putAll(
                    mapOf(
                        "start_index" to 0,
                        "row_count" to 50,
                        "sort_fields" to arrayOf(
                            mapOf(
                                "field" to "display_id",
                                "order" to "desc"
                            )
                        ),
                        "fields_required" to SDPUtil.getDefaultListColumns(),
                        "search_fields" to mapOf("id" to searchKey)
                    )
                )
                // The wrapped JSON has the shape
                // {"list_info":{"filter_by":{"id":filterId},"start_index":0,"row_count":50,...}}.
                val input = Gson().toJson(mapOf("list_info" to searchCriteria))
                model.apiService.searchRequests(
                    model.portalName,
                    input,
                    oAuthToken
                )
            }

            else -> model.apiService.quickUpdateRequest(
                model.portalName,
                filterId,
                searchKey,
                oAuthToken
            )
        }
    }

}
