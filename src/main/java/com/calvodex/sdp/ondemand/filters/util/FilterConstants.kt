/*
 * Maps between filter identifiers and their kind. getFilterType reads the prefixes that
 * getFilterId writes, so the two must agree on "tech_group_filter-" and "tag_filter-".
 */
package com.calvodex.sdp.ondemand.filters.util

import com.calvodex.sdp.ondemand.filters.model.TechnicianResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.details.RequestTagsListResponse

object FilterConstants {
    fun getFilterType(filterId: String): RequestFiltersType {
        return when {
            // "all_my_groups" carries no prefix but still counts as a technician group. Any id
            // without a known prefix falls through to VIEW_FILTERS.
            filterId.startsWith("tech_group_filter-") || filterId == "all_my_groups" -> RequestFiltersType.TECHNICIAN_GROUPS
            filterId.startsWith("tag_filter-") -> RequestFiltersType.REQUEST_TAGS
            else -> RequestFiltersType.VIEW_FILTERS
        }
    }
    fun getFilterId(filterSDPObjectFaFr: SDPObjectFaFr): String? {
        return when(filterSDPObjectFaFr){
            is RequestTagsListResponse.Tag -> "tag_filter-${filterSDPObjectFaFr.id}"
            is TechnicianResponse.Technician.Group -> {
                if(filterSDPObjectFaFr.id == "all_my_groups"){
                    filterSDPObjectFaFr.id
                }else{
                    "tech_group_filter-${filterSDPObjectFaFr.name}"
                }
            }
            else -> filterSDPObjectFaFr.id
        }
    }
    fun getFavoriteKey(module: String): String {
        return "${module}_list_view_favorite"
    }
}
