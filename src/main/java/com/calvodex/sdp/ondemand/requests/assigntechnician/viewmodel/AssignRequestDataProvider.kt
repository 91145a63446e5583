package com.calvodex.sdp.ondemand.requests.assigntechnician.viewmodel

import com.google.gson.GsonBuilder
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.requests.assigntechnician.model.GroupListResponse
import com.calvodex.sdp.ondemand.requests.model.TechnicianListResponse
import io.reactivex.Single

/**
 * Server calls of the assign-technician pickers: the site's groups and the technicians of a
 * group. portalName is read on each call, so a portal switch is followed.
 */
class AssignRequestDataProvider(private val portalName: () -> String) {

    private val apiService by lazy { ApiService() }

    fun getGroupListWithToken(oAuthToken: String, inputData: String): Single<GroupListResponse> =
        apiService.getGroups(portalName(), inputData, oAuthToken)

    /** Technicians of the named group on the site whose name is like searchQuery. */
    fun getTechnicianListInSelectedGroupWithToken(
        oAuthToken: String,
        siteId: String?,
        groupName: String?,
        searchQuery: String,
        startIndex: Int = 1
    ): Single<TechnicianListResponse> = apiService.getRequestTechnicians(
        portalName(),
        technicianListJson(siteId, groupName, mapOf("field" to "name", "condition" to "like", "values" to arrayOf(searchQuery)), startIndex),
        oAuthToken
    )

    /** The technician with this id if it belongs to the named group on the site, else none. */
    fun checkSelectedTechnicianBelongToSelectedGroupWithToken(
        oAuthToken: String,
        siteId: String?,
        groupName: String?,
        technicianId: String
    ): Single<TechnicianListResponse> = apiService.getRequestTechnicians(
        portalName(),
        technicianListJson(siteId, groupName, mapOf("field" to "id", "condition" to "is", "values" to arrayOf(technicianId))),
        oAuthToken
    )

    /**
     * serializeNulls keeps a null site or group in the criteria instead of dropping the key; the
     * extra condition is joined with "and".
     */
    private fun technicianListJson(
        siteId: String?,
        groupName: String?,
        condition: Map<String, Any>,
        startIndex: Int = 1
    ): String =
        GsonBuilder().serializeNulls().create().toJson(
            mapOf(
                "list_info" to mapOf(
                    "start_index" to startIndex,
                    "row_count" to 50,
                    "sort_order" to "asc",
                    "sort_field" to "name",
                    "search_criteria" to mapOf(
                        "field" to "site",
                        "condition" to "is",
                        "values" to arrayOf(siteId),
                        "children" to arrayOf(
                            mapOf(
                                "field" to "group.name",
                                "condition" to "is",
                                "values" to arrayOf(groupName),
                                "logical_operator" to "and"
                            ),
                            condition + ("logical_operator" to "and")
                        )
                    )
                )
            )
        )
}
