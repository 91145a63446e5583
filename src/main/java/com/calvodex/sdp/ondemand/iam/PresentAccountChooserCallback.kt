/*
 * Drives the login screen through one IAM token fetch. The initiated callback locks the input and
 * shows the loading message. On completion the token and resolved domain are stored, Apptics
 * starts, and the flow goes to push registration, a notification-permission prompt, or the portal.
 * On failure the Apptics feedback screen opens, or the screen is unlocked and the error is shown.
 * Every callback reaches the UI through the activity held by the FetchOauthTokenTask.
 */
package com.calvodex.sdp.ondemand.iam

import android.os.Build
import android.view.View

import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.login.activity.FetchOauthTokenTask
import com.calvodex.sdp.ondemand.login.activity.LoginActivityDialogListener
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.common.AppticsUser
import com.zoho.apptics.feedback.AppticsFeedback

/**
 * Finishes sign-in on the IAM token callback; onTokenFetchComplete sets up the portal and push
 * notifications, onTokenFetchFailed handles errors, onTokenFetchInitiated shows the loading state.
 */
class PresentAccountChooserCallback(
    val fetchOauthTokenTask: FetchOauthTokenTask
) : IAMTokenCallback() {
    override fun onTokenFetchComplete(iamToken: IAMToken?) {
        val appDelegate: AppDelegate = AppDelegate.getInstance()
        // The session token that SplashActivity and the permission fetch read.
        appDelegate.accessToken = iamToken?.token ?: ""
        // MSP client portals keep the stored domain as it is. Other portals pass it through the
        // SDK's transformURL, falling back to a fixed helpdesk URL when that returns null.
        val domainUrl = if(appDelegate.isMspClientPortal){
            appDelegate.domainUrl
        } else {
            IAMOAuth2SDK.getInstance(fetchOauthTokenTask.activity).transformURL(appDelegate.domainUrl)?:"https://helpdesk.example"
        }
        appDelegate.preferenceManager.prefDomainUrl = domainUrl
        appDelegate.initApptics()
        AppticsEvents.trackEvent(ZAEvents.Login.LoginEvent)
        // Without Google Play Services, push registration is skipped and the user goes straight to
        // the portal.
        if(SDPUtil.isGooglePlayServicesAvailable(fetchOauthTokenTask.activity)){
            // Android 13+ needs the notification permission at runtime.
            if (Build.VERSION.SDK_INT >= 33) {
                // Zero is PackageManager.PERMISSION_GRANTED, so an already granted permission
                // registers for push at once.
                if (fetchOauthTokenTask.activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                    fetchOauthTokenTask.activity.loginViewModel.registerPushNotification()
                } else if (fetchOauthTokenTask.activity.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    // After an earlier denial, a dialog explains the request. Its buttons pass the
                    // choice to LoginActivityDialogListener as code 0 for yes and 1 for no.
                    val builder = MaterialAlertDialogBuilder(fetchOauthTokenTask.activity, R.style.AppMaterialAlertDialogTheme)
                    builder.setTitle(R.string.notification_permission_rationale_title)
                    builder.setMessage(R.string.notification_permission_rationale_message)
                    builder.setPositiveButton(R.string.yes, LoginActivityDialogListener(fetchOauthTokenTask.activity, 0))
                    builder.setNegativeButton(R.string.no, LoginActivityDialogListener(fetchOauthTokenTask.activity, 1))
                    builder.show()
                } else {
                    // On a first request, or once the rationale is no longer offered, the system
                    // permission prompt is launched directly.
                    fetchOauthTokenTask.activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                }
            } else {
                fetchOauthTokenTask.activity.loginViewModel.registerPushNotification()
            }
        } else {
            fetchOauthTokenTask.activity.navigateToPortal()
        }
    }

    override fun onTokenFetchFailed(iamErrorCodes: IAMErrorCodes?) {
        val error = IAMResponseException(iamErrorCodes)
        // user_feedback is not handled as a login failure: Apptics starts and its feedback screen
        // opens, and the login controls stay locked.
        if (error.iamErrorCodes == IAMErrorCodes.user_feedback) {
            AppDelegate.getInstance().initApptics()
            val userDetails: UserDetailsResponse.User? = AppDelegate.getInstance().userDetails
            val userID:String?=userDetails?.emailId
            // Feedback is tied to the user's email only when one is known. A missing or empty
            // email leaves the Apptics user unset.
            if(!userID.isNullOrEmpty()){
                AppticsUser.setUser(userID)
            }
            AppticsFeedback.startFeedbackActivity(fetchOauthTokenTask.activity, "0")
        } else {
            // Undoes what onTokenFetchInitiated disabled so the user can try signing in again.
            fetchOauthTokenTask.activity.binding.inputLayout.isEnabled=true
            fetchOauthTokenTask.activity.binding.inputLayout.isFocusable=true
            fetchOauthTokenTask.activity.binding.loginButton.isEnabled=true
            fetchOauthTokenTask.activity.binding.loadingLayout.messageText.visibility=View.GONE
            // Shows the description of the error codes, which is null when the SDK passed no
            // codes.
            fetchOauthTokenTask.activity.showSnackBar(fetchOauthTokenTask.activity.binding.parentLay, error.getErrorMessage())
        }
    }

    /**
     * Locks the login buttons while IAM is working; onTokenFetchFailed unlocks them on failure.
     */
    override fun onTokenFetchInitiated() {
        // Only the text message is shown while waiting; the animation view stays hidden, and the
        // failure path does not restore it.
        fetchOauthTokenTask.activity.binding.loadingLayout.messageText.visibility=View.VISIBLE
        fetchOauthTokenTask.activity.binding.loadingLayout.animationView.visibility=View.GONE
        fetchOauthTokenTask.activity.binding.inputLayout.isEnabled=false
        fetchOauthTokenTask.activity.binding.inputLayout.isFocusable=false
        fetchOauthTokenTask.activity.binding.loginButton.isEnabled=false
    }
}
