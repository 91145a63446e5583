package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import java.util.HashMap

abstract class IAMOAuth2SDK {


    abstract fun isSignedInWithoutOneAuth(): Boolean
    abstract fun handleRedirection(activity: Activity)
    abstract fun getToken(token: IAMTokenCallback)
    abstract fun presentLoginScreen(activity: Context, token: IAMTokenCallback, signInParams: HashMap<*, *>?)
    abstract fun isUserSignedIn(): Boolean
    // The SDK does not know the app's classes: logout reports through OnLogoutListener and the
    // account chooser through an IAMTokenCallback (the app's emitter and task implement these).
    abstract fun logoutAndRemoveCurrentUser(callback: OnLogoutListener)
    abstract fun setLoggingEnabled(enable:Boolean)
    abstract fun getStoredAccessToken(userData: UserData,scope: String?):String?
    abstract fun deliverToken(
        userData: UserData,
        iamtoken:IAMToken,
        iamTokenCallback: IAMTokenCallback
    )
    abstract fun transformURL(url: String?): String?
    abstract fun loadUrlWithAuthHeader(url : String,userData: UserData, token: IAMTokenCallback, webView: WebView)
    abstract  fun clearTokenCallback()
    abstract fun getStringResource(context: Context,resId: Int):String?
    abstract fun presentAccountChooser(context: Activity,task: IAMTokenCallback, account: HashMap<*,*>?)
    abstract fun setCurrentUser(userData: UserData)
    /**
     * Whether the privacy policy applies now (privacy policy support mode 3): it does once a user
     * is signed in; Util.shouldShowPrivacyPolicy still shows it only once.
     */
    fun isPrivacyPolicyRequired(): Boolean = isUserSignedIn()

    interface OnLogoutListener {
        fun onLogoutFailed()
        fun onLogoutSuccess()
    }

    /**
     * Holds one process-wide instance shared by every caller.
     */
    companion object {
        @JvmField
        var instance: IAMOAuth2SDKImpl? = null

        /**
         * Synchronized so two threads calling at once cannot both see null and create two
         * instances.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): IAMOAuth2SDK {
            if (instance == null) {
                // Created lazily on first call; the context passed on later calls is ignored.
                instance = IAMOAuth2SDKImpl.create(context)
            }
            // Cannot be null here because the branch above assigns it under the same lock.
            return instance!!
        }
    }

}
