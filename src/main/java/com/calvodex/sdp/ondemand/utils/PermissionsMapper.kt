/*
 * Turns five responses into one Permissions value, so it can be passed wherever a five-argument
 * function is expected. Before it builds the result, it writes the role code and the user details
 * into the view model's appDelegate. It then copies the permission groups, general settings and
 * header tabs out of the responses, derives the audit flag, and adds the user name and portal
 * name.
 */
package com.calvodex.sdp.ondemand.utils

import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse
import com.calvodex.sdp.ondemand.portals.model.HeaderTabsResponse
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.portals.model.UserPermissionsResponse
import kotlin.jvm.functions.Function5

class PermissionsMapper(private val viewModel: PermissionsViewModel,
                        private val userName : String) : Function5<UserPermissionsResponse,GeneralSettingsResponse,HeaderTabsResponse,UserDetailsResponse,JsonElement,Permissions>{
    override fun invoke(
        userPermissionsResponse: UserPermissionsResponse,
        generalSettingsResponse: GeneralSettingsResponse,
        headerTabsResponse: HeaderTabsResponse,
        userDetailsResponse: UserDetailsResponse,
        fenteTroSummaryResponse: JsonElement,
    ): Permissions {
        // The same role code is stored twice: once on appDelegate in memory and once in
        // preferences through setPrefRoleCode.
        viewModel.apply {
            val roleCode = userPermissionsResponse.operation.result.roleCode
            appDelegate.userRoleCode = roleCode
            appDelegate.preferenceManager.setPrefRoleCode(roleCode)
        }
        val auditStatus = fenteTroSummaryResponse.getJsonObjectOrNull("asset_audit_summary")
        val hasPendingAudit = auditStatus?.getBooleanField("has_pending_audit")
        // Only an explicit true counts: a missing asset_audit_summary object, a missing
        // has_pending_audit field or a false value all give audit = false.
        val audit = hasPendingAudit == true
        val portalName = viewModel.portalName
        viewModel.appDelegate.userDetails = userDetailsResponse.userDetails
        val technicianPermission = userPermissionsResponse.operation.details.permissions.technician
        val requesterPermission = userPermissionsResponse.operation.details.permissions.requester
        val requestsPermission = userPermissionsResponse.operation.details.permissions.requests
        val generalSettings = generalSettingsResponse.generalSetting
        // A null tab list becomes an empty list, so Permissions never gets null here.
        val headerTabs = headerTabsResponse.headerTabs ?: emptyList()
        return Permissions(userName, portalName, technicianPermission, requesterPermission,
            requestsPermission, generalSettings, headerTabs, audit)
    }
}
