package com.calvodex.sdp.ondemand.requests.details

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection using the SerializedName keys, and Keep stops shrinking
 * from renaming them; a null worklogTimers means the key was absent, while responseStatus stays a
 * raw JsonElement so any JSON shape is accepted.
 */
@Keep
data class RequestTimersResponse(
    @SerializedName("list_info")
    var listInfo: ListInfo,
    @SerializedName("response_status")
    var responseStatus: JsonElement,
    @SerializedName("worklog_timers")
    var worklogTimers: ArrayList<WorklogTimer>?
) {
    /**
     * Paging metadata copied as-is from the response; nothing here checks rowCount against the
     * size of worklogTimers.
     */
    @Keep
    data class ListInfo(
        @SerializedName("has_more_rows")
        var hasMoreRows: Boolean,
        @SerializedName("row_count")
        var rowCount: Int
    )

    /**
     * One timer entry; only comment is nullable, but Gson does not enforce Kotlin non-null types
     * when a key is missing.
     */
    @Keep
    data class WorklogTimer(
        @SerializedName("comment")
        var comment: String?,
        @SerializedName("id")
        var id: String,
        @SerializedName("include_nonoperational_hours")
        var includeNonoperationalHours: Boolean,
        @SerializedName("owner")
        var owner: Owner,
        @SerializedName("start_time")
        var startTime: StartTime
    ) {
        /**
         * department is typed Any?, so Gson stores whatever JSON value arrives there without a
         * fixed structure.
         */
        @Keep
        data class Owner(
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
         * Both forms stay unparsed strings here.
         */
        @Keep
        data class StartTime(
            @SerializedName("display_value")
            var displayValue: String,
            @SerializedName("value")
            var value: String
        )
    }
}
