/*
 * Fetches the announcements shown on the dashboard widget through ApiService. The list_info asks
 * for at most WIDGET_ROW_COUNT rows, starting at row 1.
 */
package com.calvodex.sdp.ondemand.dashboard.announcement

import android.app.Application
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListResponse
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.google.gson.Gson
import io.reactivex.Single

/**
 * Loads the announcements the dashboard widget shows: the first page of the current portal.
 */
class AnnouncementsUseCase(private val application: Application) {

    private val apiService: ApiService by lazy { ApiService.getInstance(application) }

    /**
     * The application is cast to AppDelegate to read the current portal name. Any other
     * Application subclass would throw ClassCastException here.
     */
    fun getAnnouncements(oAuthToken: String): Single<AnnouncementsListResponse> =
        apiService.getAnnouncements(
            (application as AppDelegate).getCurrentPortalName(),
            oAuthToken,
            Gson().toJson(mapOf("list_info" to mapOf("start_index" to 1, "row_count" to WIDGET_ROW_COUNT)))
        )

    companion object {
        // This is the number of rows the widget asks for, so a portal with more announcements
        // still returns only five.
        private const val WIDGET_ROW_COUNT = 5
    }
}
