/*
 * Models a paged JSON reply listing per-site configurations, mapped by Gson through the
 * SerializedName keys. Each configuration nests its site and two optional status objects. Paging
 * details are held in listInfo, and the response_status block is kept as raw JSON rather than a
 * typed class.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.ListInfo

data class FenteTroConfiguredSitesResponse(
    @SerializedName("asset_audit_site_configurations")
    val fenteTroSiteConfigurations: List<FenteTroSiteConfiguration>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
    @SerializedName("response_status")
    val responseStatus: JsonElement
) {
    /**
     * One entry per configured site. The two counts default to 0 in Kotlin, while instructions,
     * status and technicianStatus may be null.
     */
    data class FenteTroSiteConfiguration(
        @SerializedName("id")
        val id: String,
        @SerializedName("instructions")
        val instructions: String?,
        @SerializedName("is_site_specific_technician")
        val isSiteSpecificTechnician: Boolean,
        @SerializedName("site")
        val site: Site,
        @SerializedName("status")
        val status: Status?,
        @SerializedName("site_specific_pending_count")
        val siteSpecificPendingCount: Int = 0,
        @SerializedName("site_specific_technician_scanned_count")
        val siteSpecificTechnicianScannedCount: Int = 0,
        @SerializedName("technician_status")
        val technicianStatus: Status?
    ) {
        /**
         * The deleted and isDefault flags are nullable, so callers must handle a missing flag as
         * null rather than assume false.
         */
        data class Site(
            @SerializedName("deleted")
            val deleted: Boolean?,
            @SerializedName("id")
            val id: String,
            @SerializedName("is_default")
            val isDefault: Boolean?,
            @SerializedName("name")
            val name: String
        )

        /**
         * Shared shape for both status and technicianStatus, either of which may be absent on a
         * configuration.
         */
        data class Status(
            @SerializedName("display_name")
            val displayName: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("internal_name")
            val internalName: String
        )
    }
}
