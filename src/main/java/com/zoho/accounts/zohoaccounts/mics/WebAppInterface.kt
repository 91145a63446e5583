/*
 * Receives JSON strings from a web page's JavaScript and acts on the button they describe. openUrl
 * parses the string and passes it to processData, which reads buttonName, buttonAction and
 * buttonValue. For "CTA", buttonValue is either opened as a deep link or passed to the sign-in
 * SDK's openUrl; "close" throws. Exceptions from parsing or processing are caught in openUrl and
 * not rethrown.
 */
package com.zoho.accounts.zohoaccounts.mics

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.accounts.zohoaccounts.MicsHandler
import org.json.JSONObject

class WebAppInterface {
    /**
     * Page JavaScript can call this once the object is added to a WebView, and it runs on the
     * WebView's background thread, not the main thread.
     */
    @JavascriptInterface
    fun openUrl(url: String) {
        try {
            val jsonObject = JSONObject(url)
            processData(jsonObject)
        } catch (e: Exception) {
            e.message
        }
    }

    fun processData(response : JSONObject) {
        // optString returns an empty string for a missing key, so a payload without buttonName
        // does nothing. Names are compared exactly and case-sensitively.
        val buttonName = response.optString("buttonName")
        val buttonAction = response.optString("buttonAction")
        val buttonValue = response.optString("buttonValue")
        val callback = ProcessDataCallback(this)

        if(buttonName.equals("close")){
            callback.webAppInterface.javaClass
            MicsHandler.getInstance(null)
            // The "close" button always ends by throwing, and openUrl catches this
            // exception.
            throw NullPointerException()
        }

        if(buttonName.equals("CTA")){
            if(buttonAction.equals("deep link")) {
                try {
                    val activityIntent = Intent()
                    activityIntent.action = Intent.ACTION_VIEW
                    // Opened through the sign-in SDK's application context, so in a task of its
                    // own. A value that no app opens is swallowed by the catch.
                    activityIntent.data = Uri.parse(buttonValue)
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    IAMOAuth2SDK.instance?.context?.startActivity(activityIntent)
                } catch (ex: Exception) {
                    ex.message
                }
            }else{
                try {
                    IAMOAuth2SDKImpl.getInstance(null).openUrl(buttonValue, -1, false, null)
                    MicsHandler.getInstance(null)
                } catch (ex: Exception) {
                    ex.message
                }
            }
        }

    }
}
