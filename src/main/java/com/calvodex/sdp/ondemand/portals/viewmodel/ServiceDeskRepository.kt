package com.calvodex.sdp.ondemand.portals.viewmodel

import com.calvodex.sdp.ondemand.apiservice.ApiService

/**
 * The portal calls of the stored server: the portal list, the default-portal toggle and the
 * notification summary of a portal. The service is built on first use, for the domain URL stored
 * at that time.
 */
class ServiceDeskRepository {

    private val apiService: ApiService by lazy { ApiService.create() }

    fun getPortalsList(listInfo: String, oAuthToken: String) =
        apiService.getPortalsList(listInfo, oAuthToken)

    /**
     * Toggles whether the portal is the user's default portal.
     */
    fun getPortalDetails(portalId: String, oAuthToken: String) =
        apiService.toggleDefaultPortal(portalId, oAuthToken)

    fun getNotificationSummary(portalName: String, oAuthToken: String) =
        apiService.getNotificationSummary(portalName, oAuthToken)
}
