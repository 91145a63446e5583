/*
 * Gson-mapped list of mobile platform types, paired with the paging data in "list_info".
 */
package com.calvodex.sdp.ondemand.asset.model

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class MobilePlatformTypeListResponse(
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("platform_type")
    val platformType: List<PlatformType>
) {
    /**
     * Overrides id and name from SDPObjectFaFr, so each platform type can be passed wherever that
     * interface is expected.
     */
    data class PlatformType(
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String
    ) : SDPObjectFaFr
}
