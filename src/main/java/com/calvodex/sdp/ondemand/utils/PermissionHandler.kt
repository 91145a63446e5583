package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.portals.model.UserPermissionsResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each flag is true only when the loaded permissions say so explicitly. Missing permissions or a
 * null field reads as false, except where noted.
 */
object PermissionHandler {

    fun getPermissions() : Permissions? {
        return AppDelegate.getInstance().permissions
    }

    val isTechnicianUser: Boolean
        get() = getPermissions()?.userPermissions?.technician == true

    /**
     * Every read builds a new formatter from the current permissions, so a change in settings
     * shows up on the next access. Nothing is cached or shared between callers.
     */
    val dateFormatter: SimpleDateFormat
        get() {
            var format = getPermissions()?.generalSettings?.dateFormat ?: "yyyy.MM.dd"
            // Five M's are swapped for four, which gives the same full month name in
            // SimpleDateFormat.
            if (format == "yyyy, MMMMM dd") {
                format = "yyyy, MMMM dd"
            }
            return SimpleDateFormat(format, Locale.ENGLISH)
        }

    val timeFormatter: SimpleDateFormat
        get() {
            val format = getPermissions()?.generalSettings?.timeFormat ?: "MMM d, yyyy h:mm a"
            return SimpleDateFormat(format, Locale.ENGLISH)
        }

    val isMspInstance: Boolean
        get() = getPermissions()?.generalSettings?.isMspInstance == true

    fun canCreateRequests(): Boolean =
        getPermissions()?.userPermissions?.createRequests == true

    val loggedInUserRoles: List<GeneralSettingsResponse.GeneralSetting.LoggedInUser.Role>?
        get() = getPermissions()?.generalSettings?.loggedInUser?.roles

    val defaultCurrencySymbol: String
        get() = getPermissions()?.generalSettings?.defaultCurrency ?: "$"

    val baseCurrency: WorklogResponse.Worklog.Currency?
        get() = getPermissions()?.generalSettings?.baseCurrency

    val isDeleteOnPortalMove: Boolean
        get() = getPermissions()?.generalSettings?.requestOptions?.portalMoveOption?.action == "DELETE_REQUEST"

    val isAutoCloseEnabled: Boolean
        get() = getPermissions()?.generalSettings?.requestOptions?.autoCloseEnabled == true

    val shouldShowPopupForClosure: Boolean
        get() = getPermissions()?.generalSettings?.requestOptions?.showPopupForClosure == true

    /**
     * Unlike the other flags, this one defaults to true when the setting is missing, because only
     * an explicit false turns it off.
     */
    val shouldOverwritePriorityMatrix: Boolean
        get() = getPermissions()?.generalSettings?.requestOptions?.overwritePriorityMatrix != false

    val isAssetViewType: Boolean
        get() = getPermissions()?.generalSettings?.viewType == "ASSET"

    val isAssetViewPermitted: Boolean
        get() = getPermissions()?.generalSettings?.assetOptions?.hasAssetViewPermission == true

    /**
     * This gives an empty string rather than null when no org id is configured.
     */
    val ziaOrgId: String
        get() = getPermissions()?.generalSettings?.ziaChatOptions?.ziaOrgId ?: ""

    val technicianOrRequesterInfo: UserPermissionsResponse.Operation.Details.Permissions.Technician?
        get() {
            // The technician info is preferred. The requester info is returned only when there is
            // no technician info, and the result is null when neither exists.
            return if (getPermissions()?.technicianInfo != null) {
                getPermissions()?.technicianInfo
            } else {
                getPermissions()?.requesterInfo
            }
        }

    val hasRequestTab: Boolean
        get() = getPermissions()?.headerTabs?.any { it.name == "request" } == true

    val hasAssetTab: Boolean
        get() = getPermissions()?.headerTabs?.any { it.name == "asset" } == true

    val hasSolutionTab: Boolean
        get() = getPermissions()?.headerTabs?.any { it.name == "solution" } == true


    val canModifyInventory: Boolean
        get() = getPermissions()?.userPermissions?.modifyInventoryWS == true

    val isTechnicianCostPerHourAllowed : Boolean
        get() = getPermissions()?.generalSettings?.allowedToViewTechnicianCostPerHour == true

    fun canCreateInventory(): Boolean =
        getPermissions()?.userPermissions?.createInventoryWS == true

    /**
     * "Canceled" is always allowed; any other status must get past the scheduling rule and then
     * the closure rule below.
     */
    fun canChangeRequestStatus(status: RequestListResponse.Request.Status): Boolean {
        if (status.internalName == "Canceled") {
            return true
        }
        var result = false
        val statusChange = getPermissions()?.generalSettings?.requestOptions?.statusChange
        // An "On Hold" schedule only applies to in-progress statuses that stop the timer
        if ("On Hold" == statusChange?.scheduledStatus) {
            if (status.inProgress == true && status.stopTimer == true) {
                result = statusChange?.scheduleStatusChange ?: false
            }
        } else {
            result = statusChange?.scheduleStatusChange ?: false
        }
        // The closure rule overrides the scheduling result. A status containing "Closed", or
        // containing "Resolved" while auto-close is on, depends only on the closure popup setting.
        if (status.internalName?.contains("Closed") == true) {
            result = shouldShowPopupForClosure
        } else if (status.internalName?.contains("Resolved") == true && isAutoCloseEnabled) {
            result = shouldShowPopupForClosure
        }
        return result
    }

    /**
     * Function forms of the properties above, as most callers read them.
     */
    @JvmName("isTechnicianUserCall") fun isTechnicianUser() = isTechnicianUser
    @JvmName("isMspInstanceCall") fun isMspInstance() = isMspInstance
    @JvmName("isTechnicianCostPerHourAllowedCall") fun isTechnicianCostPerHourAllowed() = isTechnicianCostPerHourAllowed
    @JvmName("hasSolutionTabCall") fun hasSolutionTab() = hasSolutionTab
    @JvmName("hasRequestTabCall") fun hasRequestTab() = hasRequestTab
    @JvmName("hasAssetTabCall") fun hasAssetTab() = hasAssetTab
    @JvmName("isAssetViewTypeCall") fun isAssetViewType() = isAssetViewType
    @JvmName("isAssetViewPermittedCall") fun isAssetViewPermitted() = isAssetViewPermitted
    @JvmName("canModifyInventoryCall") fun canModifyInventory() = canModifyInventory
    @JvmName("shouldOverwritePriorityMatrixCall") fun shouldOverwritePriorityMatrix() = shouldOverwritePriorityMatrix
    @JvmName("isDeleteOnPortalMoveCall") fun isDeleteOnPortalMove() = isDeleteOnPortalMove
    @JvmName("isAutoCloseEnabledCall") fun isAutoCloseEnabled() = isAutoCloseEnabled
    @JvmName("shouldShowPopupForClosureCall") fun shouldShowPopupForClosure() = shouldShowPopupForClosure
    @JvmName("getDateFormatterCall") fun getDateFormatter() = dateFormatter
    @JvmName("getTimeFormatterCall") fun getTimeFormatter() = timeFormatter
    @JvmName("getTechnicianOrRequesterInfoCall") fun getTechnicianOrRequesterInfo() = technicianOrRequesterInfo
    @JvmName("getBaseCurrencyCall") fun getBaseCurrency() = baseCurrency
    @JvmName("getDefaultCurrencySymbolCall") fun getDefaultCurrencySymbol() = defaultCurrencySymbol
    @JvmName("getZiaOrgIdCall") fun getZiaOrgId() = ziaOrgId
    @JvmName("getLoggedInUserRolesCall") fun getLoggedInUserRoles() = loggedInUserRoles

    /** A status change must carry a comment when the portal mandates a reason for it. */
    fun isStatusCommentMandatory(): Boolean =
        getPermissions()?.generalSettings?.requestOptions?.statusChange?.mandateReason == true

    /** Calendar sync serves the requests a technician works on, as the dashboard's calendar actions do. */
    fun isCalendarSyncSupported(): Boolean = isTechnicianUser()

    /** Editing assets is the inventory modify permission (ModifyInventoryWS). */
    fun hasAssetEditPermission(): Boolean = canModifyInventory

    /** Asset administration is the ConfigureAsset permission. */
    fun hasAssetAdminPermission(): Boolean = getPermissions()?.userPermissions?.configureAsset == true
}
