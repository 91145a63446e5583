package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.zoho.accounts.zohoaccounts.DCLData
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.zia.Zia

/**
 * Starts the assistant for the dashboard with the OAuth token and the feature to open once it has
 * started (RequestActionsViewModel.updateEvent; kind 1 of DashboardActionHandler).
 */
internal fun DashboardActivity.initializeZia(oauthToken: String, feature: String?) {
    // The Zia properties are set before Zia.initialize runs so the SDK reads this prefix and
    // base domain when it starts.
    System.setProperty(
        "ziasdk_domainprefix",
        "zia"
    )
    // makes sure the accounts SDK instance exists before its current user is read
    IAMOAuth2SDK.getInstance(AppDelegate.getInstance())
    val currentUser = IAMOAuth2SDKImpl.currentUser
    // With no signed-in user, or when DCLData.getDCLData throws, dclData stays null and the
    // base domain property is not set.
    val dclData = if (currentUser != null) {
        try {
            DCLData.getDCLData(
                currentUser.location,
                currentUser.accountsBaseURL
            )
        } catch (e: Exception) {
            null
        }
    } else null

    val envDomain = dclData?.baseDomain
    if (envDomain != null) {
        System.setProperty(
            "ziasdk_basedomain",
            envDomain
        )
    }
    // Falls back to "servicedeskpluscloud" when permissions, general settings, chat
    // options or the bot name are missing.
    val botName =
        PermissionHandler.getPermissions()?.generalSettings?.ziaChatOptions?.botName
        ?: "servicedeskpluscloud"
    // The token and the feature are handed to ZiaInitCallback, to be used once Zia
    // finishes starting.
    Zia.initialize(this, botName, PermissionHandler.getZiaOrgId(), ZiaInitCallback(this, oauthToken, feature))
}
