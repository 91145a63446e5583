/*
 * Holds a paged list of widgets parsed from JSON by Gson, which fills these nested data classes
 * through reflection. ListInfo carries the paging, search and sort metadata, responseStatus keeps
 * the status as a raw JSON tree, and widgets holds the entries. Only Widget and its creator are
 * Parcelable, so a single widget can be passed between Android components but the list metadata
 * cannot.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Keep stops shrinking from removing or renaming the classes and fields that Gson fills by
 * reflection. Because responseStatus is a JsonElement, any status shape parses without a matching
 * class.
 */
@Keep
data class WidgetsListResponse(
    @SerializedName("list_info") var listInfo: ListInfo,
    @SerializedName("response_status") var responseStatus: JsonElement,
    @SerializedName("widgets") var widgets: ArrayList<Widget>
){
    /**
     * Gson does not run the Kotlin constructor's null checks, so these non-null properties can
     * still end up null when a key is missing from the JSON.
     */
    @Keep
    data class ListInfo(
        @SerializedName("fields_required") var fieldsRequired: List<String>,
        @SerializedName("get_total_count") var getTotalCount: String,
        @SerializedName("has_more_rows") var hasMoreRows: Boolean,
        @SerializedName("row_count") var rowCount: Int,
        @SerializedName("search_criteria") var searchCriteria: List<SearchCriteria>,
        @SerializedName("sort_fields") var sortFields: List<SortField>,
        @SerializedName("start_index") var startIndex: Int,
        @SerializedName("total_count") var totalCount: Int
    ){
        @Keep
        data class SearchCriteria(
            @SerializedName("condition") var condition: String,
            @SerializedName("field") var field: String,
            @SerializedName("logical_operator") var logicalOperator: String,
            @SerializedName("values") var values: List<String>
        )
        @Keep
        data class SortField(
            @SerializedName("field") var field: String,
            @SerializedName("order") var order: String
        )
    }
    @Keep
    @Parcelize
    data class Widget(
        @SerializedName("created_by") var createdBy: CreatedBy,
        @SerializedName("description") var description: String,
        @SerializedName("display_name") var displayName: String,
        @SerializedName("id") var id: String,
        @SerializedName("name") var name: String
    ): Parcelable {
        /**
         * CreatedBy must be Parcelable because Parcelize writes every constructor property of
         * Widget, this object included, into the parcel.
         */
        @Keep
        @Parcelize
        data class CreatedBy(
            @SerializedName("department") var department: String?,
            @SerializedName("email_id") var emailId: String?,
            @SerializedName("id") var id: String,
            @SerializedName("is_technician") var isTechnician: Boolean,
            @SerializedName("is_vip_user") var isVipUser: Boolean,
            @SerializedName("job_title") var jobTitle: String?,
            @SerializedName("mobile") var mobile: String?,
            @SerializedName("name") var name: String,
            @SerializedName("phone") var phone: String?,
            @SerializedName("photo_url") var photoUrl: String?
        ): Parcelable
    }
}
