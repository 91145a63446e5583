/*
 * Gson maps a department-list response here: the "department" array becomes Department entries and
 * "list_info" is kept as ListInfo paging data.
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class AssetDepartmentsResponse(
    @SerializedName("department")
    val departments: List<Department>,
    @SerializedName("list_info")
    val listInfo: ListInfo
) {
    /**
     * Implements SDPObjectFaFr by overriding id and name; departmentHead is Any? so whatever JSON
     * shape arrives is kept without a fixed type.
     */
    data class Department(
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("department_head")
        val departmentHead: Any?,
        @SerializedName("site")
        val site: SDPSiteObject?
    ) : SDPObjectFaFr
}
