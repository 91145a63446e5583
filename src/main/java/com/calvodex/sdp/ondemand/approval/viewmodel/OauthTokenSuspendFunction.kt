/*
 * Wraps the view model's suspending token fetch as a suspend function object.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

class OauthTokenSuspendFunction(private val viewModel: ApprovalViewModel) :
    suspend () -> String {
    override suspend fun invoke(): String {
        return viewModel.getOAuthTokenFromIAM()
    }
}
