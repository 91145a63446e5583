/*
 * Groups one portal's identity with its technician, requester and request permissions, its general
 * settings and its header tabs into one value.
 */
package com.calvodex.sdp.ondemand.portals.model

/**
 * Requester info reuses the Technician type.
 */
data class Permissions(
    val portalId: String,
    val portalName: String,
    val technicianInfo: UserPermissionsResponse.Operation.Details.Permissions.Technician?,
    val requesterInfo: UserPermissionsResponse.Operation.Details.Permissions.Technician?,
    val userPermissions: UserPermissionsResponse.Operation.Details.Permissions.Requests,
    val generalSettings: GeneralSettingsResponse.GeneralSetting,
    val headerTabs: List<HeaderTabsResponse.HeaderTab>,
    val isPendingFenteTroAvailable: Boolean,
)
