/*
 * Builds the approval list steps as one-argument functions chosen by mode. Modes 0 and 1 and the
 * default branch take an OAuth token string. They return the API call for approval levels, change
 * approvals or request approvals, filtered by filterName and filterValue. Mode 2 instead takes the
 * change approvals response and turns it into UI data, fetching a new token only when there are
 * approvals to look up further.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import app.assigntechnician.ApprovalRequestFunction
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsBasicListInput
import com.calvodex.sdp.ondemand.approval.model.ApprovalUiData
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalsListResponse
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.functions.Function1

/**
 *
 * ApprovalListRequestFunction Mode
 *
 * 0 -> Request approval levels
 * 1 -> Change approvals, newest first
 * 2 -> Attaches the links to the change approvals of a response
 * else -> Approval levels list
 */
class ApprovalListRequestFunction(private val viewModel: AllApprovalViewModel,private val filterName : String,private val filterValue : String, private val mode : Int ) : Function1<Any?,Any> {
    override fun invoke(authToken: Any?): Any {
        when(mode){
            0 -> return viewModel.getApiService().getRequestApprovalLevel(viewModel.portalName, filterName, filterValue, authToken as String)
            1 ->{
                val oAuthToken = authToken as String
                // Gson serializes this to
                // {"list_info":{"start_index":1,"row_count":100,"sort_field":"sent_on","sort_order":"desc"}}.
                // Only the first 100 change approvals are requested, the most recently sent first.
                val listInfo = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "sort_field" to "sent_on",
                        "sort_order" to "desc"
                    )
                )
                val inputData = Gson().toJson(listInfo)
                return viewModel.getApiService().getChangeApprovals(
                    viewModel.portalName,
                    filterName,
                    filterValue,
                    inputData,
                    oAuthToken
                )
            }
            2 ->{
                val approvalsList = (authToken as ChangeApprovalsListResponse).approvals
                // An empty list skips both the token fetch and the follow-up requests, and returns
                // UI data with no links at once. Both branches yield a Single.
                return if (approvalsList.isEmpty()) {
                    Single.just(viewModel.buildChangeApprovalUiData(approvalsList, listOf()))
                } else {
                    viewModel.getOauthTokenFromIAM()
                        .flatMap {
                            ApprovalRequestFunction(approvalsList, viewModel, filterName, filterValue).invoke(it) as Single<List<ApprovalUiData>>
                        }
                }
            }
            else -> return viewModel.getApiService().getRequestApprovals(
                viewModel.portalName,
                filterName,
                filterValue,
                getApprovalLevelsBasicListInput(),
                authToken as String
            )

        }
    }
}
