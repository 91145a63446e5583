/*
 * Holds the steps of request list, entity and template Rx chains, with the integer type choosing
 * what an instance runs on the value it gets. The id and value fields change role by branch: types
 * 0 and 2 pass them to the API beside the incoming token, type 1 uses them as request id and
 * token, and the default branch uses id to pick the filter. The default branch builds a list_info
 * query and fetches the request list.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.filters.util.FilterConstants
import com.calvodex.sdp.ondemand.filters.util.RequestFiltersType
import com.calvodex.sdp.ondemand.requests.model.RequestDetailResponse
import com.calvodex.sdp.ondemand.utils.SDPUtil
import io.reactivex.internal.operators.single.SingleMap

/**
 * Rx steps of the request filter calls, picked by [type].
 */
class RequestFilterLambda(
    val viewmodel: RequestDetailViewmodel,
    val id: String,
    val value: String,
    val type: Int
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                val oAuthToken = obj as String
                return viewmodel.apiService.getRequestEntity(viewmodel.portalName, id, value, oAuthToken)
            }
            1 -> {
                val requestDetailResponse = obj as RequestDetailResponse
                // Type 1 receives the request details emitted inside RequestDetailLambda type 2; a
                // request without a template id throws IllegalArgumentException.
                val template = requestDetailResponse.request.template
                val templateId = template?.id
                if (templateId == null) {
                    throw IllegalArgumentException("Request Template Id cannot be null.")
                }
                val templateSingle = viewmodel.apiService.getRequestTemplate(viewmodel.portalName, id, templateId, value)
                // The fetched template is mapped together with the original details object held by
                // ResultMapper.
                return SingleMap(templateSingle, RxFunctionWrapper(ResultMapper(requestDetailResponse, 3), 17))
            }
            2 -> {
                val oAuthToken = obj as String
                return viewmodel.apiService.getModuleResource(viewmodel.portalName, "requests", id, value, oAuthToken)
            }
            else -> {
                val oAuthToken = obj as String
                val filterType = FilterConstants.getFilterType(id)
                val listInfo: MutableMap<String, Any?> = LinkedHashMap()
                // A tag filter id such as tag_filter-42 searches tag id 42 once the prefix is
                // removed; an id without the prefix is used unchanged.
                if (filterType == RequestFiltersType.REQUEST_TAGS) {
                    listInfo["search_criteria"] = mapOf(
                        "field" to "tags.id",
                        "condition" to "is",
                        "value" to id.removePrefix("tag_filter-")
                    )
                } else if (filterType == RequestFiltersType.TECHNICIAN_GROUPS && id != "all_my_groups") {
                    listInfo["search_criteria"] = mapOf(
                        "field" to "group.name",
                        "condition" to "is",
                        "value" to viewmodel.appDelegate.requestFilterName,
                        "children" to arrayOf(
                            mapOf(
                                "field" to "status.in_progress",
                                "condition" to "is",
                                "value" to "true",
                                "logical_operator" to "and"
                            )
                        )
                    )
                } else {
                    // Every other filter, all_my_groups included, filters by id, unless the stored
                    // filter name is trash in any case, which filters by the name trash instead.
                    listInfo["filter_by"] = mapOf(
                        if (AppDelegate.instance.requestFilterName.equals("trash", ignoreCase = true)) "name" to "trash" else "id" to id
                    )
                }
                // Paging and sorting are added after the criteria: 50 rows from index 0, highest
                // display id first, with the default list columns.
                listInfo.putAll(
                    mapOf(
                        "start_index" to 0,
                        "row_count" to 50,
                        "sort_fields" to arrayOf(mapOf("field" to "display_id", "order" to "desc")),
                        "fields_required" to SDPUtil.getDefaultListColumns(),
                        com.google.android.gms.internal.mlkit_common.a_2.v("id", value, "search_fields")
                    )
                )
                val inputData = com.google.android.gms.internal.mlkit_common.a_2.n(mapOf("list_info" to listInfo), "toJson(...)")
                return viewmodel.apiService.getRequests(viewmodel.portalName, inputData, oAuthToken)
            }
        }
    }
}
