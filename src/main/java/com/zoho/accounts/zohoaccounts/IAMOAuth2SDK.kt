package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import java.util.HashMap

abstract class IAMOAuth2SDK {


    abstract fun e(): Boolean
    abstract fun d(activity: Activity)
    abstract fun b(token: IAMTokenCallback)
    abstract fun j(activity: Context, token: IAMTokenCallback, signInParams: HashMap<*, *>)
    abstract fun f(): Boolean
    // The SDK does not know the app's classes: logout reports through OnLogoutListener and the
    // account chooser through an IAMTokenCallback (the app's emitter and task implement these).
    abstract fun g(callback: OnLogoutListener)
    abstract fun m(enable:Boolean)
    abstract fun o(userData: UserData,scope: String?):String?
    abstract fun c(
        userData: UserData,
        iamtoken:IAMToken,
        iamTokenCallback: IAMTokenCallback
    )
    abstract fun p(scope: String?): String?
    abstract fun h(url : String,userData: UserData, token: IAMTokenCallback, webView: WebView)
    abstract  fun k()
    abstract fun l(context: Context,resId: Int):String?
    abstract fun i(context: Activity,task: IAMTokenCallback, account: HashMap<*,*>)
    abstract fun n(userData: UserData)
    /** True while a user is signed in (same as f()). */
    fun isUserSignedIn(): Boolean = f()

    /**
     * Whether the privacy policy applies now (privacy policy support mode 3): it does once a user
     * is signed in; Util.shouldShowPrivacyPolicy still shows it only once.
     */
    fun isPrivacyPolicyRequired(): Boolean = isUserSignedIn()

    /** Hands the signed-in user's access token to callback (same as b()). */
    fun getToken(callback: IAMTokenCallback) = b(callback)

    interface OnLogoutListener {
        fun a()
        fun b()
    }

    /**
     * Holds one process-wide instance shared by every caller.
     */
    companion object a {
        @JvmField
        var b: IAMOAuth2SDKImpl? = null

        /**
         * Synchronized so two threads calling at once cannot both see null and create two
         * instances.
         */
        @JvmStatic
        @Synchronized
        fun a(context: Context): IAMOAuth2SDK {
            if (b == null) {
                // Created lazily on first call; the context passed on later calls is ignored.
                b = IAMOAuth2SDKImpl.b(context)
            }
            // Cannot be null here because the branch above assigns it under the same lock.
            return b!!
        }

        /** Same instance as a(context). */
        @JvmStatic
        fun getInstance(context: Context): IAMOAuth2SDK = a(context)
    }

}
