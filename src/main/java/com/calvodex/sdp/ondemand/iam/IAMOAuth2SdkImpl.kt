package com.calvodex.sdp.ondemand.iam

import android.content.Context

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK

/**
 * Singleton, so every caller shares the same IAMKit instance.
 */
object IAMOAuth2SdkImpl : IAMKit {

    fun isUserSignedIn(appContext: Context): Boolean =
            IAMOAuth2SDK.a.a(appContext).f()

}
