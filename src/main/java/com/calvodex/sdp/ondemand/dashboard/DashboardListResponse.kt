/*
 * Describes the JSON body of a dashboard list response so that Gson can map it into Kotlin objects
 * by reflection. Each @SerializedName ties a property to its snake_case JSON key, so the Kotlin
 * names can differ from the names in the JSON. The root holds the dashboard list, paging info in
 * ListInfo and a raw status element. Each Dashboard nests its creator, its last editor, its module
 * type and a layout tree that ends in Position. The classes hold no logic and share no state; they
 * are plain mutable holders filled in by one parse.
 */
package com.calvodex.sdp.ondemand.dashboard

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class DashboardListResponse(
    @SerializedName("dashboards")
    var dashboards: List<Dashboard>,
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    /**
     * One dashboard entry. lastUpdatedTime is typed Any, so Gson picks the runtime type from the
     * JSON: an object becomes a map, a number becomes a Double and text becomes a String.
     */
    @Keep
    data class Dashboard(
        @SerializedName("access_type")
        var accessType: Int,
        @SerializedName("can_delete")
        var canDelete: Boolean,
        @SerializedName("can_edit")
        var canEdit: Boolean,
        @SerializedName("created_by")
        var createdBy: CreatedBy,
        @SerializedName("dashboard_type")
        var dashboardType: Int,
        @SerializedName("description")
        var description: String,
        @SerializedName("display_name")
        var displayName: String,
        @SerializedName("id")
        var id: String,
        @SerializedName("is_my_dashboard")
        var isMyDashboard: Boolean,
        @SerializedName("is_visible")
        var isVisible: Boolean,
        @SerializedName("last_updated_by")
        var lastUpdatedBy: LastUpdatedBy,
        @SerializedName("last_updated_time")
        var lastUpdatedTime: Any,
        @SerializedName("manuf_filter_present")
        var manufFilterPresent: Boolean,
        @SerializedName("module_type")
        var moduleType: ModuleType,
        @SerializedName("name")
        var name: String,
        @SerializedName("property_json")
        var propertyJson: PropertyJson,
        @SerializedName("site_filter_present")
        var siteFilterPresent: Boolean
    ) {
        /**
         * Has the same fields as LastUpdatedBy plus systemCreated. The nullable properties accept
         * both an absent key and an explicit JSON null.
         */
        @Keep
        data class CreatedBy(
            @SerializedName("department")
            var department: Any?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("job_title")
            var jobTitle: String?,
            @SerializedName("mobile")
            var mobile: String?,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("photo_url")
            var photoUrl: String?,
            @SerializedName("system_created")
            var systemCreated: Boolean
        )

        @Keep
        data class LastUpdatedBy(
            @SerializedName("department")
            var department: Any?,
            @SerializedName("email_id")
            var emailId: String?,
            @SerializedName("id")
            var id: String,
            @SerializedName("is_technician")
            var isTechnician: Boolean,
            @SerializedName("is_vip_user")
            var isVipUser: Boolean,
            @SerializedName("job_title")
            var jobTitle: String?,
            @SerializedName("mobile")
            var mobile: String?,
            @SerializedName("name")
            var name: String,
            @SerializedName("phone")
            var phone: String?,
            @SerializedName("photo_url")
            var photoUrl: String?
        )

        /**
         * A nested object carrying its own id, name and display name rather than a bare type code.
         */
        @Keep
        data class ModuleType(
            @SerializedName("display_name")
            var displayName: String,
            @SerializedName("id")
            var id: String,
            @SerializedName("name")
            var name: String
        )

        /**
         * noOfColumns arrives as a String, so a value such as "3" must be parsed before it is used
         * in arithmetic.
         */
        @Keep
        data class PropertyJson(
            @SerializedName("layout")
            var layout: List<Layout>,
            @SerializedName("no_of_columns")
            var noOfColumns: String
        ) {
            // One entry of the layout list, pairing an id and a list of group strings with a
            // Position.
            @Keep
            data class Layout(
                @SerializedName("group")
                var group: List<String>,
                @SerializedName("id")
                var id: String,
                @SerializedName("position")
                var position: Position
            ) {
                /**
                 * col, row, sizex and sizey are all Strings, so a number sent as text, such as
                 * "2", stays text until a caller converts it.
                 */
                @Keep
                data class Position(
                    @SerializedName("col")
                    var col: String,
                    @SerializedName("row")
                    var row: String,
                    @SerializedName("sizex")
                    var sizex: String,
                    @SerializedName("sizey")
                    var sizey: String
                )
            }
        }
    }

    /**
     * Paging metadata returned alongside the list; Gson maps has_more_rows, row_count and
     * sort_field onto these properties.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int,
        @SerializedName("sort_field")
        var sortField: String
    )
}
