/*
 * Builds one of two network calls from an OAuth token string, and the constructor used decides
 * which. Kind 1 fetches approval links for a list of approvals, maps the reply through an action
 * handler and turns failures into a fallback value. Kind 0 sends an edit of a solution comment.
 * Each constructor sets functionKind and fills the shared fields, and the meaning of each field
 * depends on the kind, so invoke reads them differently in each branch.
 */
package app.beldabex

import app.assigntechnician.ResultMapper
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalActionFunction
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalLinksErrorHandler
import com.calvodex.sdp.ondemand.approval.viewmodel.RxFunctionAdapter
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsAddEditViewModel
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

class ApprovalChainFunction : (Any?) -> Any {

    // Selects which call this function performs; set by the constructor used.
    val functionKind: Int
    val context: Any?
    val arg1: String?
    val arg2: String?
    val arg3: Boolean
    val host: Any?

    constructor(viewModel: SolutionCommentsAddEditViewModel, comment: String?, isPublic: Boolean, solutionId: String?, commentId: String?) {
        functionKind = 0
        this.context = viewModel
        this.arg1 = comment
        this.arg3 = isPublic
        this.arg2 = solutionId
        // For kind 0, host holds the comment id as a String; invoke casts it back to String.
        this.host = commentId
    }

    constructor(approvals: List<*>, viewModel: AllApprovalViewModel, approvalId: String?, approvalLevelId: String?, canActOnApprovals: Boolean) {
        functionKind = 1
        // For kind 1, the roles are swapped against kind 0: context holds the approval list and
        // host holds the view model.
        this.context = approvals
        this.host = viewModel
        this.arg1 = approvalId
        this.arg2 = approvalLevelId
        this.arg3 = canActOnApprovals
    }

    override fun invoke(p0: Any?): Any {
        return when (functionKind) {
            1 -> {
                val token = p0 as String
                val resultMapper = ResultMapper(17)
                val approvals = context as List<*>
                // Each approval is turned to text by ResultMapper(17), and the results are joined
                // with commas, so two approvals give "x,y". An empty list gives an empty string.
                val approvalIds = approvals.joinToString(",", transform = resultMapper as (Any?) -> CharSequence)
                val viewModel = host as AllApprovalViewModel
                // arg1 and arg2 are asserted non-null here, so a missing approval id or level id
                // throws before any request is built.
                val request = viewModel.getApiService().getApprovalLinks(viewModel.portalName, arg1!!, arg2!!, approvalIds, token)
                val approvalActionFunction = ApprovalActionFunction(viewModel, approvals, arg3)
                val rxFunctionAdapter = RxFunctionAdapter(approvalActionFunction, 7)
                val map = SingleMap(request, rxFunctionAdapter)
                val approvalLinksErrorHandler = ApprovalLinksErrorHandler(viewModel, approvals, arg3)
                // An error from the links call is handed to ApprovalLinksErrorHandler, and the
                // value it returns is emitted instead, so the resulting Single succeeds rather
                // than fails.
                SingleOnErrorReturn(map, approvalLinksErrorHandler, null)
            }
            else -> {
                val token = p0 as String
                val viewModel = context as SolutionCommentsAddEditViewModel
                val requestBody = SolutionCommentsAddEditViewModel.buildRequestBody(arg1!!, arg3)
                // arg2 is the solution id and host the comment id. arg1!! throws when the comment
                // text is null.
                com.calvodex.sdp.ondemand.apiservice.ApiService.create().editSolutionComment(viewModel.portalName, arg2!!, host as String, requestBody, token)
            }
        }
    }
}
