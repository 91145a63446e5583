/*
 * Serves as a function from an OAuth token to an API call result that lists the requests linked to
 * one change. The constructor fixes the change id, the page start and the type. invoke builds a
 * list_info query, turns it into JSON with Gson and passes it, with the view model's portal name,
 * to the view model's ApiService.
 */
package com.calvodex.sdp.ondemand.change.detail

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.utils.SDPUtil

/**
 * type selects the link: 0 queries change_initiated_request through listRequests, and any other
 * value queries request_initiated_change through fetchRequests.
 */
class AssociationsQueryFunction(
    private val changeId: String,
    private val startIndex: Int,
    private val viewModel: ChangeAssociationsViewModel,
    private val type: Int
) : (String) -> Any {
    /**
     * The service is read from viewModel.lazyInitializerSource at call time, so the cast to
     * ApiService throws ClassCastException if that source holds anything else.
     */
    override fun invoke(oAuthToken: String): Any = when (type) {
        0 -> {
            // Both branches ask for 50 rows from startIndex, with the default list columns, the
            // total count and display_id ascending; only the search field differs.
            val listInfo = mapOf(
                Pair("start_index", startIndex),
                Pair("row_count", 50),
                Pair("fields_required", SDPUtil.getDefaultListColumns()),
                Pair("get_total_count", true),
                Pair(
                    "search_criteria", arrayOf(
                        mapOf(
                            Pair("field", "change_initiated_request"),
                            Pair("condition", "is"),
                            Pair("logical_operator", "AND"),
                            Pair("values", arrayOf(mapOf(Pair("id", changeId)))),
                        )
                    )
                ),
                Pair(
                    "sort_fields", arrayOf(
                        mapOf(
                            Pair("field", "display_id"),
                            Pair("order", "asc"),
                        )
                    )
                )
            )
            // The query map sits under a single list_info key before it is serialized to a JSON
            // string.
            val listInfoString = Gson().toJson(mapOf(Pair("list_info", listInfo)))
            (viewModel.lazyInitializerSource.value as ApiService).listRequests(
                viewModel.portalName,
                listInfoString,
                oAuthToken
            )
        }
        else -> {
            val listInfo = mapOf(
                Pair("start_index", startIndex),
                Pair("row_count", 50),
                Pair("fields_required", SDPUtil.getDefaultListColumns()),
                Pair("get_total_count", true),
                Pair(
                    "search_criteria", arrayOf(
                        mapOf(
                            Pair("field", "request_initiated_change"),
                            Pair("condition", "is"),
                            Pair("logical_operator", "AND"),
                            Pair("values", arrayOf(mapOf(Pair("id", changeId)))),
                        )
                    )
                ),
                Pair(
                    "sort_fields", arrayOf(
                        mapOf(
                            Pair("field", "display_id"),
                            Pair("order", "asc"),
                        )
                    )
                )
            )
            // The query is wrapped the same way, and whatever fetchRequests returns is passed back
            // unchanged as Any.
            val listInfoString = Gson().toJson(mapOf(Pair("list_info", listInfo)))
            (viewModel.lazyInitializerSource.value as ApiService).fetchRequests(
                viewModel.portalName,
                listInfoString,
                oAuthToken
            )
        }
    }
}
