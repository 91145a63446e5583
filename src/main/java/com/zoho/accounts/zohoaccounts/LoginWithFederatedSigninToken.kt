/*
 * Forms the native init URL from the configured base URL and an empty query map, then always
 * throws NullPointerException.
 */
package com.zoho.accounts.zohoaccounts

import android.net.Uri
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loginWithFederatedSigninToken(){
    val accountsUrl = IAMConfig.current.baseUrl + "/oauth/v2/native/init"
    Uri.parse(accountsUrl).toString()
    val queryParam = HashMap<String, String?>()
    throw NullPointerException()
}
