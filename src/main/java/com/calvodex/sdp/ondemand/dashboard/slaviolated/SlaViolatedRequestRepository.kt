package com.calvodex.sdp.ondemand.dashboard.slaviolated

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import io.reactivex.Single

/**
 * Fetches the data of the SLA-violated requests widget of a dashboard for the current portal.
 */
class SlaViolatedRequestRepository {

    private val appDelegate = AppDelegate.getInstance()

    private val apiService: ApiService by lazy { ApiService.getInstance(appDelegate) }

    fun fetchWidgetData(
        dashboardId: String,
        widgetId: String,
        oAuthToken: String
    ): Single<SlaViolatedWidgetDataResponse> =
        apiService.getDashboardWidgetData(
            appDelegate.getCurrentPortalName(),
            dashboardId,
            widgetId,
            oAuthToken
        )
}
