/*
 * Describes the Gson-mapped list reply: one page of announcements, paging info, and the response
 * status kept as an untyped JSON element. @Keep stops code shrinking from removing these classes.
 */
package com.calvodex.sdp.ondemand.announcement

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
data class AnnouncementsListResponse(
    @SerializedName("announcements")
    var announcements: List<AnnouncementDetailResponse.Announcement>,
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: JsonElement
) {
    /**
     * has_more_rows tells whether a further page can still be fetched.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int
    )
}
