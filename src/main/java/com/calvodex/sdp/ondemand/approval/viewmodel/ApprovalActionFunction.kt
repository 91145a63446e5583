/*
 * Adapts approval actions to a one-argument function that is handed the result of an earlier step:
 * a links response in mode 0, an OAuth token string in modes 1 and 2. Each public constructor
 * fixes the mode and decides how its arguments fill source and item. invoke casts them back
 * according to the mode, so a value of the wrong type fails with a ClassCastException when the
 * function is invoked, not when it is built.
 */
package com.calvodex.sdp.ondemand.approval.viewmodel

import com.calvodex.sdp.ondemand.approval.model.ApprovalsLinksResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.requests.details.RequestDetailsPagerViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import kotlin.jvm.functions.Function1

/**
 *
 * ApprovalActionFunction Mode
 *
 * 0 -> Maps the approval links onto the approvals list
 * 1 -> Request action for a single request id
 * 2 -> Request action for comma separated approval ids
 */
class ApprovalActionFunction private constructor(
    private val source: Any,
    val item : Any,
    private val approve: Boolean,
    private val mode : Int
) : Function1<Any?, Any> {

    constructor(viewModel: AllApprovalViewModel, approvalsList: List<*>, approve: Boolean) :
            this(viewModel, approvalsList, approve, 0)

    constructor(viewModel: RequestDetailsPagerViewModel, poId: String, approve: Boolean) :
            this(viewModel, poId, approve, 1)

    /**
     * The argument order differs from the other constructors. The ids go into source and the view
     * model goes into item, and the mode 2 branch reads them back in that swapped order.
     */
    constructor(approvalIds: ArrayList<*>, approve: Boolean, viewModel: RequestActionsViewModel) :
            this(approvalIds, viewModel, approve, 2)

    override fun invoke(authTokenObject: Any?): Any = when (mode) {

        // Here the argument is the links response, not a token. The view model merges its links
        // into the approvals list, with approve passed through as the third argument.
        0 -> {
            val approvals = (source as AllApprovalViewModel)
            val approvalsList = (item as List<RequestApprovalsListResponse.Approval>)
            val linksResponse = authTokenObject as ApprovalsLinksResponse
            val links = linksResponse.links
            approvals.buildRequestApprovalUiData(approvalsList, links, approve)
        }

        1 -> {
            val repo = (source as RequestDetailsPagerViewModel)
            val poId = (item as String)
            // approve chooses between the approve and reject endpoints, which take the same
            // portal, id and token.
            if (approve){
                repo.apiService.approveRequest(
                    portalName = repo.portalName,
                    pId = poId,
                    oAuthToken = (authTokenObject as String)
                )
            } else {
                repo.apiService.rejectRequest(
                    portalName = repo.portalName,
                    pId = poId,
                    oAuthToken = (authTokenObject as String)
                )
            }
        }
        else -> {
            val repo = (item as RequestActionsViewModel)
            // The ids are sent as one comma-separated string, so ["11", "12"] becomes "11,12", and
            // an empty list gives an empty string.
            val approvalIds = (source as ArrayList<String>).joinToString(",")
            if (approve){
                repo.apiService.approveRequests(
                    portalName = repo.portalName,
                    approvalIds = approvalIds,
                    oAuthToken = (authTokenObject as String)
                )
            } else {
                repo.apiService.rejectRequests(
                    portalName = repo.portalName,
                    approvalIds = approvalIds,
                    oAuthToken = (authTokenObject as String)
                )
            }
        }

    }
}
