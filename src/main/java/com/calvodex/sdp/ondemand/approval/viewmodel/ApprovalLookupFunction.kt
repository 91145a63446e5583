/*
 * Builds lazy RxJava chains for approval lookups, chosen by kind. Kinds 0 and 1 take a token
 * String and call a lookup or update endpoint. Each then flat-maps the result into a follow-up
 * function: kind 0 into a new instance of this class with kind 2, and kind 1 into
 * ApprovalDetailsFunction. Kind 2 takes a ChangeDetailResponse and fetches a fresh token. It uses
 * that token for an ApiCallFunction call, then maps the result through ApprovalDetailsFunction.
 * The operators are built directly, so nothing runs until the returned Single is subscribed.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.change.model.ChangeDetailResponse
import app.api.dispatch.ApiCallFunction
import io.reactivex.SingleSource
import io.reactivex.functions.Function as RxFunction
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap

@Suppress("UNCHECKED_CAST")
class ApprovalLookupFunction(
    private val viewModel: ApprovalViewModel,
    private val requestId: String?,
    private val kind: Int,
) : (Any) -> Any {
    /**
     * The result is always a Single operator, and the caller must subscribe to it.
     */
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val oAuthToken = p1 as String
            val single = viewModel.getApiService().getWorkOrderLookupDetails(
                viewModel.portalName, requestId, oAuthToken
            )
            // The next step is kind 2 of this class, which casts its input to
            // ChangeDetailResponse, so the item reaching it must be of that type.
            SingleFlatMap<Any, Any>(
                single,
                RxFunctionAdapter(ApprovalLookupFunction(viewModel, requestId, 2), 25) as RxFunction<Any, SingleSource<Any>>
            )
        }

        1 -> {
            val oAuthToken = p1 as String
            // The criteria body is {"add_recent_item":true}.
            val criteria = Gson().toJson(mapOf("add_recent_item" to true))
            val single = viewModel.getApiService().updateWorkOrderRequestApprovalLookUpWithCritAndUDF(
                viewModel.portalName,
                requestId,
                criteria,
                oAuthToken
            )
            SingleFlatMap<Any, Any>(single, RxFunctionAdapter(ApprovalDetailsFunction(viewModel, 1), 24) as RxFunction<Any, SingleSource<Any>>)
        }

        else -> {
            val changeDetail = p1 as ChangeDetailResponse
            // Kind 2 does not reuse the caller's token; it asks the view model for a new token
            // Single.
            val tokenSingle = viewModel.oauthTokenFromIAM
            val detailSingle = SingleFlatMap<String, Any>(
                tokenSingle,
                RxFunctionAdapter(ApiCallFunction(viewModel, requestId, changeDetail, 6), 26) as RxFunction<String, SingleSource<Any>>
            )
            // The change detail captured here is also passed to the mapping step, so the final
            // result can combine it with the second call's output.
            SingleMap<Any, Any>(detailSingle, RxFunctionAdapter(ApprovalDetailsFunction(changeDetail, 3), 27) as RxFunction<Any, Any>)
        }
    }
}
