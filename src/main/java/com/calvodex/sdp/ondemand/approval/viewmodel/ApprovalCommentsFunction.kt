/*
 * Submits an approval action with a comment, sending the stored ids and the comment wrapped in a
 * JSON body, and uses the invoke argument as the last call parameter.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson

class ApprovalCommentsFunction(
    private val comments: String,
    private val viewModel: ApprovalViewModel,
    private val requestId: String?,
    private val typeName: String?,
    private val itemId: String?,
    private val itemName: String?,
    private val actionName: String?,
) : (Any) -> Any {
    /**
     * All five ids must be non-null or !! throws. A comment of "ok" is sent as
     * {"approval":{"comments":"ok"}}.
     */
    override fun invoke(p1: Any): Any =
        viewModel.getApiService().takeApprovalAction(
            viewModel.portalName,
            requestId!!,
            typeName!!,
            itemId!!,
            itemName!!,
            actionName!!,
            Gson().toJson(
                mapOf(
                    "approval" to mapOf(
                        "comments" to comments
                    )
                )),
            p1 as String
        )
}
