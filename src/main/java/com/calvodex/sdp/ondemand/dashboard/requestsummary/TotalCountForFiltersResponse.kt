/*
 * Gson-mapped, parcelable model of a filter-count response. It holds a nullable list of filters,
 * each with a count, an id, a display name and an internal name that is null when absent.
 */
package com.calvodex.sdp.ondemand.dashboard.requestsummary

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TotalCountForFiltersResponse(
    @SerializedName("total_count_for_filters")
    val totalCountForFilters: ArrayList<TotalCountForFilter>?,

    ) : Parcelable {
    @Keep
    @Parcelize
    data class TotalCountForFilter(
        @SerializedName("count")
        val count: Int,
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("internal_name")
        val internalName: String? = null,
    ) : Parcelable
}
