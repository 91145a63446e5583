/*
 * Gson model of the task count response, read as _total_count.tasks. Both levels are nullable, and
 * the view model treats null as 0.
 */
package com.calvodex.sdp.ondemand.dashboard.task

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TotalCountForTaskFiltersResponse(
    @SerializedName("_total_count")
    val totalCount: TotalCount?
) : Parcelable {

    @Parcelize
    data class TotalCount(
        @SerializedName("tasks")
        val tasks: Int?
    ) : Parcelable
}
