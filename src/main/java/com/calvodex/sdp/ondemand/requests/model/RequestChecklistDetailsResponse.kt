/*
 * Describes the JSON reply for a request's checklist, which Gson reads using the keys in the
 * SerializedName annotations. The outer response holds paging info, one checklist and a raw
 * status. The checklist and every type nested in it are Parcelable through Parcelize, so they can
 * be placed in an Android Bundle or Intent; ListInfo is not Parcelable. Each checklist item holds
 * its own Checklist, so the model nests recursively.
 */
package com.calvodex.sdp.ondemand.requests.model

import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.requests.checklist.SDPChecklistItemAllowedValue
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Gson reads the checklist from either "checklist" or "checklist_template", because alternate
 * names count only as extra input keys; output always uses "checklist". responseStatus stays an
 * unparsed JsonElement.
 */
data class RequestChecklistDetailsResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,

    @SerializedName(value = "checklist", alternate = ["checklist_template"])
    var checklist: Checklist,

    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,

        @SerializedName("row_count")
        var rowCount: Int,

        @SerializedName("sort_field")
        var sortField: String,

        @SerializedName("sort_order")
        var sortOrder: String,

        @SerializedName("start_index")
        var startIndex: Int
    )

    /**
     * Items arrive as one array under "checklistitems". createdBy and createdTime reuse the item's
     * UpdatedBy and UpdatedTime shapes and may be null.
     */
    @Parcelize
    data class Checklist(
        @SerializedName("checklistitems")
        var checklistItems: List<ChecklistItems>,

        @SerializedName("created_by")
        var createdBy: ChecklistItems.UpdatedBy?,

        @SerializedName("created_time")
        var createdTime: ChecklistItems.UpdatedTime?,

        @SerializedName("description")
        var description: String?,

        @SerializedName("id")
        var id: String,

        @SerializedName("name")
        var name: String,

        @SerializedName("status")
        var status: Boolean
    ) : Parcelable {
        /**
         * The last three fields have no SerializedName and hold client-side state beside the
         * server data, such as an edited value, its allowed values and a sync state that defaults
         * to SUCCESS.
         */
        @Parcelize
        data class ChecklistItems(
            @SerializedName("cl_value")
            var clValue: String?,

            @SerializedName("id")
            var id: String,

            @SerializedName("is_enabled")
            var isEnabled: Boolean,

            @SerializedName("is_completed")
            var isCompleted: Boolean,

            @SerializedName("checklist")
            var checklist: Checklist,

            @SerializedName("item")
            var item: Item,

            @SerializedName("updated_by")
            var updatedBy: UpdatedBy?,

            @SerializedName("updated_on")
            var updatedOn: UpdatedTime?,

            // Local fields
            var localValue: String? = null,
            var allowedValue: List<SDPChecklistItemAllowedValue>? = null,
            var networkStatus: ConversationNetworkState = ConversationNetworkState.SUCCESS
        ) : Parcelable {
            @Parcelize
            data class Item(
                @SerializedName("field_type")
                var fieldType: String,

                @SerializedName("id")
                var id: String,

                @SerializedName("name")
                var name: String
            ) : Parcelable

            @Parcelize
            data class UpdatedBy(
                @SerializedName("id")
                val id: String,

                @SerializedName("name")
                val name: String?
            ) : Parcelable

            /**
             * Both the display text and the raw value are nullable strings, and nothing here
             * parses the raw value.
             */
            @Parcelize
            data class UpdatedTime(
                @SerializedName("display_value")
                var displayValue: String?,

                @SerializedName("value")
                var value: String?
            ) : Parcelable
        }
    }
}
