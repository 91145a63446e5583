/*
 * Gson-mapped shape of the portal search reply. It holds a status block and a search object with
 * up to three result groups: announcements, request templates and solutions. Each group reuses
 * that feature's item model for its list and carries its own paging info.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse

data class PortalsSearchResponse(

    @SerializedName("response_status")
    val responseStatus: ResponseStatus?,

    @SerializedName("search")
    val search: Search

){

    /**
     * Each group is nullable, so a group the reply leaves out reads as null rather than as an
     * empty group.
     */
    data class Search(

        @SerializedName("announcement")
        val announcement: Announcement?,

        @SerializedName("request_template")
        val requestTemplate: RequestTemplate?,

        @SerializedName("solution")
        val solution: Solution?

    ){

        data class RequestTemplate(

            @SerializedName("list")
            val list: List<RequestTemplateListResponse.RequestTemplate>?,

            @SerializedName("list_info")
            val listInfo: ListInfo?

        )

        data class Solution(

            @SerializedName("list")
            val list: List<SolutionListResponse.Solution>?,

            @SerializedName("list_info")
            val listInfo: ListInfo?
        )

        data class Announcement(

            @SerializedName("list")
            val list: List<AnnouncementDetailResponse.Announcement>?,

            @SerializedName("list_info")
            val listInfo: ListInfo?
        )

        /**
         * Paging for one group: startIndex and rowCount describe the returned slice, and
         * hasMoreRows says whether another page exists. Absent keys leave these at false and 0.
         */
        data class ListInfo(

            @SerializedName("has_more_rows")
            val hasMoreRows: Boolean,

            @SerializedName("row_count")
            val rowCount: Int,

            @SerializedName("start_index")
            val startIndex: Int,

            )
    }

    /**
     * statusCode is a plain Int, so a reply without that key reads as 0.
     */
    data class ResponseStatus(

        @SerializedName("status")
        val status: String?,

        @SerializedName("status_code")
        val statusCode: Int

    )
}
