/*
 * Submits an approval decision for one item, with the given type, comments and approver, using the
 * token the function is invoked with.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import kotlin.jvm.functions.Function1

class ApprovalSubmitFunction(
    private val viewModel: ApprovalViewModel,
    private val requestId: String,
    private val approvalType : String,
    private val comments: String,
    private val approverId: String,
    private val mode : Int = 0
) : Function1<Any?, Any> {

    override fun invoke(authToken: Any?): Any {
        // Mode 0 calls the approval endpoint, and every other mode calls the release approval
        // endpoint with the same arguments. The argument must be a String token or the cast
        // throws.
        return when (mode) {
            0 -> viewModel.getApiService().submitApproval(
                portalName = viewModel.portalName,
                requestId = requestId,
                approvalType = approvalType,
                comments = comments,
                approverId = approverId,
                oAuthtoken = (authToken as String)
            )
            else -> viewModel.getApiService().submitReleaseApproval(
                portalName = viewModel.portalName,
                requestId = requestId,
                approvalType = approvalType,
                comments = comments,
                approverId = approverId,
                oAuthToken = (authToken as String)
            )
        }

    }

}
