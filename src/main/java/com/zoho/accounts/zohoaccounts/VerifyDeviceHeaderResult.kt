/*
 * Picks how device verification ends from a JSON reply: it either forwards the reply's inc_token
 * value or activates the token through the listener.
 */
package com.zoho.accounts.zohoaccounts

import org.json.JSONObject

suspend fun verifyDeviceHeaderResult(deviceverifyContext: JSONObject?, listener: SendActivatedTokenCallback) {
    // A null context throws at the !!, and both keys must be present. For example,
    // {"error":1,"inc_token":"t"} sends "t", while {"error":1} alone falls through to
    // activateToken.
    if (deviceverifyContext!!.has("error") && deviceverifyContext.has("inc_token")) {
        listener.sendIncToken(deviceverifyContext.optString("inc_token"))
    } else {
        listener.activateToken()
    }
}
