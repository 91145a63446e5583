/*
 * Maps a JSON approver list through Gson SerializedName keys into the approvers plus a ListInfo
 * block of paging, sorting and search metadata. Only Approver is Parcelable, so one approver can
 * go in an Android Bundle or Intent while the list metadata cannot.
 */
package com.calvodex.sdp.ondemand.approval.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

data class DelegateApproverListResponse(
    @SerializedName("approver")
    val approver: List<Approver>,
    @SerializedName("list_info")
    val listInfo: ListInfo,
) {
    /**
     * Parcelize generates the Parcel code from the constructor properties, so new fields need no
     * hand-written Parcelable code.
     */
    @Parcelize
    data class Approver(
        @SerializedName("email_id")
        val emailId: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("is_vip_user")
        val isVipUser: Boolean,
        @SerializedName("name")
        val name: String
    ) : Parcelable

    data class ListInfo(
        @SerializedName("fields_required")
        val fieldsRequired: List<String>,
        @SerializedName("has_more_rows")
        val hasMoreRows: Boolean,
        @SerializedName("page")
        val page: Int,
        @SerializedName("row_count")
        val rowCount: Int,
        @SerializedName("search_criteria")
        val searchCriteria: List<SearchCriteria>,
        @SerializedName("sort_field")
        val sortField: String,
        @SerializedName("sort_order")
        val sortOrder: String,
        @SerializedName("start_index")
        val startIndex: Int
    )

    /**
     * ListInfo.searchCriteria refers to this type, though it is declared beside ListInfo rather
     * than inside it; each entry pairs one field and condition with a list of values.
     */
    data class SearchCriteria(
        @SerializedName("condition")
        val condition: String,
        @SerializedName("field")
        val field: String,
        @SerializedName("logical_operator")
        val logicalOperator: String,
        @SerializedName("values")
        val values: List<String>
    )
}
