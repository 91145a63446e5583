/*
 * Turns a failure while loading approval links into approval UI data, so the list is still built.
 * An HTTP error contributes whatever links its error body holds, and any other error contributes
 * no links.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import io.reactivex.functions.Function
import retrofit2.HttpException

@Suppress("UNCHECKED_CAST")
class ApprovalLinksErrorHandler(
    private val viewModel: AllApprovalViewModel,
    private val approvalsList: List<*>,
    private val isForRelease: Boolean
) : Function<Throwable, Any> {

    override fun apply(t: Throwable): Any {
        return if (t is HttpException) {
            // A missing body, or JSON that fails to parse, ends up as null here, and that null
            // falls back to an empty links list.
            val errBody: ApprovalsLinksResponse? = try {
                Gson().fromJson(t.response()?.errorBody()?.charStream(), ApprovalsLinksResponse::class.java)
            } catch (e: Exception) {
                null
            }
            viewModel.buildRequestApprovalUiData(approvalsList as List<RequestApprovalsListResponse.Approval>, errBody?.links ?: listOf(), isForRelease)
        } else viewModel.buildRequestApprovalUiData(approvalsList as List<RequestApprovalsListResponse.Approval>, listOf(), isForRelease)
    }

}
