/*
 * Supplies the Zia SDK with credential type, user name, account id, request headers and app info,
 * all read from AppDelegate and PermissionHandler when the SDK asks for them. After a successful
 * init it applies a chat or call theme to the activity, chosen by initialFeature.
 */
package com.calvodex.sdp.ondemand.baseactivity

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.iam.IAMOAuth2SdkImpl
import com.zoho.zia.handlers.ZiaHandler
import com.zoho.zia.networking.ZiaResponse
import com.zoho.zia.networking.authentication.Credential
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import org.json.JSONObject

class DashboardZiaHandler(
    private val activity: DashboardActivity,
    val ziaSubject: String?,
    private val initialFeature: String?
) :
    ZiaHandler {

    override fun onInitResult(code: ZiaResponse.Code?) {
        // A null code gives a null message, which never equals "ok", so no theme is applied; null
        // initialFeature also skips theming, and any value other than "chatbot" selects the call
        // theme.
        if (code?.message.equals("ok", ignoreCase = true)) {
            initialFeature?.let {
                if (it == "chatbot") {
                    activity.applyZiaChatTheme()
                } else {
                    activity.applyZiaCallTheme()
                }
            }
        }
    }


    override fun getCredentialType(): Credential.Type {
        // OAuth2 credentials only when the user is signed in; otherwise NONE.
        return if (IAMOAuth2SdkImpl.isUserSignedIn(activity)) {
            Credential.Type.OAUTH2
        } else {
            Credential.Type.NONE
        }
    }

    override fun getUserName(): String {
        // Falls back to an empty name when user details are absent.
        return AppDelegate.getInstance().userDetails?.name ?: ""
    }


    override fun getAccountId(): String? = ziaSubject

    override fun getHeaders(): HashMap<String, String> {
        val headerMap = HashMap<String, String>()
        // Sends an empty integration name when any object in the permission chain is missing.
        headerMap["x-zia-integration-service"] =
            AppDelegate.getInstance().permissions?.generalSettings?.ziaChatOptions?.integrationName ?: ""
        headerMap["x-zia-orgid"] = AppDelegate.getInstance().getCurrentPortalId()
        return headerMap
    }

    override fun getAppInfo(): JSONObject {
        val appInfo = JSONObject()
        appInfo.put("appname", AppDelegate.getInstance().getCurrentPortalName())
        appInfo.put("sdpappid", AppDelegate.getInstance().getCurrentPortalId())
        // isRequester is the inverse of the technician check, while portalid uses ziaOrgId, not
        // the current portal id.
        appInfo.put("isRequester", !PermissionHandler.isTechnicianUser)
        appInfo.put("portalid", PermissionHandler.ziaOrgId)
        // A missing permissions, settings or chat-options object sets the flags to false
        // instead of throwing.
        val ziaChatOptions = AppDelegate.getInstance().permissions?.generalSettings?.ziaChatOptions
        appInfo.put("is_rag_enabled", ziaChatOptions?.isSolutionAssistEnabled == true)
        appInfo.put("is_rag_first_enabled", ziaChatOptions?.isSolutionAssistFirstEnabled == true)
        return appInfo
    }
}
