/*
 * Builds the reply request and publishes the returned notification, flagged false. Technicians not
 * in reply-request mode go through a template: the given one, or the first one fetched from the
 * server. That template is stored in selectedTemplate and sent by id along with the reply type.
 * Other users send getReplyInputData instead. A non-null fullViewUrl picks the URL-based endpoint.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyDetailsResponse
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler

// Loads the reply content; failures are reported through the forward details state.
internal suspend fun RequestReplyForwardViewModel.getReplyDetails(
    templateData: ReplyTemplateResponse.ReplyTemplate?,
    isReplyAll: Boolean,
    fullViewUrl: String?,
    id: String,
    showLoader: Boolean
) {
    try {
        val accessToken = getOAuthTokenFromIAM()
        val response: ReplyDetailsResponse = if (PermissionHandler.isTechnicianUser() && !isReplyRequest) {
                // Template mode: use the given template or fall back to the first available one
                val templateToUse = templateData ?: run {
                    val queryJson = getDefaultTemplateInputData()
                    val templateResponse = apiService.getReplyTemplates(portalName, queryJson, accessToken)
                    // An empty template list makes this index throw, and the catch below reports
                    // it as an error.
                    templateResponse.replyTemplates[0]
                }
                selectedTemplate = templateToUse
                // For example, reply all gives type reply_all, with the template's id nested under
                // template.
                val inputJson = Gson().toJson(
                    mapOf(
                        "type" to if (isReplyAll) "reply_all" else "reply",
                        "template" to mapOf("id" to templateToUse?.id)
                    )
                )

                if (fullViewUrl == null) apiService.getReplyDetails(portalName, id, inputJson, accessToken)
                else apiService.getReplyDetailsWithUrl(portalName, id, fullViewUrl, inputJson, accessToken)

            } else {
                // Plain reply without a template
                val inputJson = getReplyInputData(isReplyAll)
                if (fullViewUrl != null) apiService.getReplyDetailsWithUrl(portalName, id, fullViewUrl, inputJson, accessToken)
                else apiService.getReplyDetails(portalName, id, inputJson, accessToken)
            }

        updateNotificationDetails(false, response.notification)
    } catch (ex: Exception) {
        // Errors from the token, template or reply calls all land here and are written to
        // forwardDetails.
        val (errorMessage, showError) = getError(ex)
        updateError(forwardDetails, errorMessage, showError)
    }
}
