package com.calvodex.sdp.ondemand.approval.viewmodel

import changeapprovals.ChangeApprovalLinksFunction
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.approval.getApprovalLevelsBasicListInput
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
    /**
     * Each branch casts the argument to what its mode expects, so a wrong mode for the upstream
     * value throws ClassCastException rather than returning an error value.
     */
    override fun invoke(authToken: Any?): Any {
        when(mode){
            0 -> return viewModel.getApiService().getRequestApprovalLevel(portalName = viewModel.portalName, filterBy = filterName, criteria = filterValue, oAuthToken = authToken as String)
            1 ->{
                val oAuthToken = authToken as String
                // Only the first 100 change approvals are asked for, sorted by sent_on descending;
                // older approvals beyond that page are not fetched here.
                val listInfo = mapOf(
                    "list_info" to mapOf(
                        "start_index" to 1,
                        "row_count" to 100,
                        "sort_field" to "sent_on",
                        "sort_order" to "desc"
                    )
                )
                // The list_info map is serialized to JSON and passed as the inputData parameter of
                // the call.
                val inputData = Gson().toJson(listInfo)
                return viewModel.getApiService().getChangeApprovals(
                    portalName = viewModel.portalName,
                    filterBy = filterName,
                    criteria = filterValue,
                    inputData = inputData,
                    oAuthToken = oAuthToken
                )
            }
            2 ->{
                // In mode 2 the argument is a ChangeApprovalsListResponse from the previous step,
                // not a token.
                val approvalsList = (authToken as ChangeApprovalsListResponse).approvals
                // An empty list skips the token fetch and links call entirely and maps with an
                // empty links list, wrapped in Single so both branches return the same reactive
                // type.
                return if (approvalsList.isEmpty()) {
                    Single.just(viewModel.mapChangeApprovalsWithLinks(approvalsList, listOf()))
                } else {
                    // A fresh token is fetched here because this step receives the list response,
                    // not a token.
                    viewModel.getOauthTokenFromIAM()
                        .flatMap(
                            Function(ChangeApprovalLinksFunction(approvalsList, viewModel, filterName, filterValue))
                        )
                }
            }
            else -> return viewModel.getApiService().getApprovalLevels(
                portalName = viewModel.portalName,
                filterBy = filterName,
                criteria = filterValue,
                inputData = getApprovalLevelsBasicListInput(),
                oAuthToken = authToken as String
            )

        }
    }
}
