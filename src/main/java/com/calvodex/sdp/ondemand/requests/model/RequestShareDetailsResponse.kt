/*
 * Models the JSON body of a request's share details, which Gson fills through the SerializedName
 * keys. It holds a status block and the share itself: the owning module and who the request is
 * shared with (requesters, technician groups and technicians). Those people and groups reuse the
 * element types of the matching share list responses.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.google.gson.annotations.SerializedName

data class RequestShareDetailsResponse(
    @SerializedName("response_status")
    val responseStatus: ResponseStatus,
    @SerializedName("share")
    val share: Share
) {
    /**
     * Status text and numeric code as the server sends them in the response_status block.
     */
    data class ResponseStatus(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_code")
        val statusCode: Int
    )

    /**
     * Only comments is declared nullable, but Gson fills objects reflectively, so any key missing
     * from the JSON still leaves its field null.
     */
    data class Share(
        @SerializedName("comments")
        val comments: String?,
        @SerializedName("entity_id")
        val entityId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("module")
        val module: Module,
        @SerializedName("shared_requesters")
        val sharedRequesters: SharedRequesters,
        @SerializedName("shared_technicians")
        val sharedTechnicians: SharedTechnicians
    ) {
        /**
         * iconName is typed Any, so Gson stores whatever JSON value arrives, such as a string,
         * number or map.
         */
        data class Module(
            @SerializedName("api_plural_name")
            val apiPluralName: String,
            @SerializedName("category")
            val category: String,
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("display_name_plural")
            val displayNamePlural: String,
            @SerializedName("icon_name")
            val iconName: Any,
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )

        /**
         * shareWithAll is a separate flag that travels alongside the explicit requester list.
         */
        data class SharedRequesters(
            @SerializedName("requesters")
            val requesters:List<RequestShareRequestersListResponse.Requester>,
            @SerializedName("share_with_all")
            val shareWithAll: Boolean
        )

        /**
         * The technician side carries its own shareWithAll flag plus two lists, one of groups and
         * one of individual technicians.
         */
        data class SharedTechnicians(
            @SerializedName("groups")
            val groups:List<RequestShareTechnicianGroupsListResponse.Group>,
            @SerializedName("share_with_all")
            val shareWithAll: Boolean,
            @SerializedName("technicians")
            val technicians:List<RequestShareTechnicianListResponse.Technician>
        )

        data class Site(
            @SerializedName("id")
            val id: String
        )
    }
}
