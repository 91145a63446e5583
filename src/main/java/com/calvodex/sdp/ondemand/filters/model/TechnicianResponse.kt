/*
 * Gson-mapped model of a technician lookup response whose nested groups become filter entries.
 * Each Group implements SDPObjectFaFr, so FilterConstants.getFilterId can take it alongside tags.
 */
package com.calvodex.sdp.ondemand.filters.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr

data class TechnicianResponse(
    @SerializedName("response_status")
    private val responseStatus: JsonElement,
    @SerializedName("technician")
    val technician: Technician
) {
    data class Technician(
        @SerializedName("groups")
        val groups: List<Group>? = null
    ) {
        /**
         * Both id and name default to "all_my_groups", so a Group built with no arguments is the
         * catch-all entry that getFilterId returns without a prefix.
         */
        data class Group(
            @SerializedName("id")
            override val id: String = "all_my_groups",
            @SerializedName("name")
            override val name: String = "all_my_groups",
            @SerializedName("site")
            private val site: Site? = null,
            @SerializedName("deleted")
            private val deleted: Boolean? = null,
        ) : SDPObjectFaFr {
            data class Site(
                @SerializedName("id")
                private val id: String
            )
        }
    }
}
