/*
 * Holds the parsed form of a response that lists org roles, mapping JSON keys to Kotlin properties
 * through SerializedName; each role has a category and may have a list of paths.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

/**
 * The response status stays a raw JsonElement, so its structure is not bound to a fixed type.
 */
data class ServiceApproversOrgRolesResponse(
    @SerializedName("list_info") val listInfo: ListInfo,
    @SerializedName("org_roles") val orgRoles: ArrayList<OrgRole>,
    @SerializedName("response_status") val responseStatus: JsonElement
) {
    /**
     * Meets SDPObjectFaFr through its id and name overrides; id is a var, so it can be reassigned
     * after parsing.
     */
    data class OrgRole(
        @SerializedName("associated_columnname") val associatedColumnname: String,
        @SerializedName("description") val description: String,
        @SerializedName("editable") val editable: Boolean,
        @SerializedName("id") override var id: String,
        @SerializedName("name") override val name: String,
        @SerializedName("orgrole_category") val orgroleCategory: OrgroleCategory,
        @SerializedName("paths") val paths: List<Path>?
    ) : SDPObjectFaFr {
        data class OrgroleCategory(
            @SerializedName("id") val id: String,
            @SerializedName("name") val name: String
        )

        /**
         * Paths are nullable on the role, so a role with no paths gives null here, not an empty
         * list.
         */
        data class Path(
            @SerializedName("context") val context: String,
            @SerializedName("display_name") val displayName: String,
            @SerializedName("xpath") val xpath: String
        )
    }
}
