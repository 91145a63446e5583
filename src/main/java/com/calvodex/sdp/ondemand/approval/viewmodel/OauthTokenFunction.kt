/*
 * Wraps the view model's Rx token fetch as a no-argument function returning its SingleSource.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import io.reactivex.SingleSource

class OauthTokenFunction(private val viewModel: ApprovalViewModel) :
    () -> SingleSource<String?> {
    override fun invoke(): SingleSource<String?> {
        return viewModel.getOauthTokenFromIAM()
    }
}
