/*
 * Maps its input to a request driven by a view model, and the constructor used picks the kind.
 * Kind 0 adds a solution comment, and kind 2 adds or updates a task; both take an OAuth token
 * string. Kind 1 takes an approvals list response and turns it into UI data, fetching approval
 * links first when allowed. The three constructors reuse replyMode, comment and commentId with
 * different meanings per kind, so a change to one branch must keep to what its constructor stored.
 */
package app.beldabex

import com.calvodex.sdp.ondemand.approval.model.RequestApprovalsListResponse
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.approval.viewmodel.RxFunctionAdapter
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsAddEditViewModel
import com.calvodex.sdp.ondemand.task.viewmodel.AddTasksViewModel
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap

class ViewModelCallFunction : (Any?) -> Any {

    // Selects which view model call this function performs; set by the constructor used.
    val callKind: Int
    val replyMode: Boolean
    val comment: String?
    val commentId: String?
    val owner: BaseViewModel?

    constructor(viewModel: SolutionCommentsAddEditViewModel, comment: String?, replyMode: Boolean, commentId: String?) {
        callKind = 0
        this.owner = viewModel
        this.comment = comment
        this.replyMode = replyMode
        this.commentId = commentId
    }

    /**
     * Here replyMode holds whether the approvals may be acted on, comment holds the approval id and
     * commentId holds the approval level id.
     */
    constructor(viewModel: AllApprovalViewModel, approvalId: String?, approvalLevelId: String?, canActOnApprovals: Boolean) {
        callKind = 1
        this.replyMode = canActOnApprovals
        this.owner = viewModel
        this.comment = approvalId
        this.commentId = approvalLevelId
    }

    /**
     * For kind 2, replyMode holds edit mode, comment the module name and commentId the module id.
     */
    constructor(editMode: Boolean, moduleName: String?, moduleId: String?, viewModel: AddTasksViewModel) {
        callKind = 2
        this.replyMode = editMode
        this.comment = moduleName
        this.commentId = moduleId
        this.owner = viewModel
    }

    override fun invoke(p0: Any?): Any {
        return when (callKind) {
            1 -> {
                val response = p0 as RequestApprovalsListResponse
                val approvals = response.approvals
                val viewModel = owner as AllApprovalViewModel
                // Links are fetched only when actions are allowed and the list is not empty. For
                // example, with canActOnApprovals false and three approvals, the UI data is
                // emitted at once with an empty links list.
                if (replyMode && approvals.isNotEmpty()) {
                    val oauthTokenFromIAM = viewModel.oauthTokenFromIAM
                    val chainFunction = ApprovalChainFunction(approvals, viewModel, comment, commentId, replyMode)
                    val rxFunctionAdapter = RxFunctionAdapter(chainFunction, 5)
                    // The token from oauthTokenFromIAM is flat-mapped into ApprovalChainFunction
                    // kind 1, which makes the links call and its own error fallback.
                    SingleFlatMap(oauthTokenFromIAM, rxFunctionAdapter as io.reactivex.functions.Function<String, io.reactivex.SingleSource<Any>>)
                } else {
                    Single.just(viewModel.buildRequestApprovalUiData(approvals, emptyList(), replyMode))
                }
            }
            2 -> {
                val token = p0 as String
                val viewModel = owner as AddTasksViewModel
                if (replyMode) {
                    if (comment != null && commentId != null) {
                        // A module named "changes" sets the first flag. The second flag is false
                        // for updates here and true for adds below.
                        val requestBody = viewModel.buildRequestJson(comment == "changes", false)
                        val service = viewModel.apiService
                        val portalName = viewModel.portalName
                        // task!! requires that a task is loaded in edit mode; without one, this
                        // throws.
                        val idValue = viewModel.task!!.id
                        service.updateModuleTask(portalName, comment, commentId, idValue, requestBody, token)
                    } else {
                        val requestBody = viewModel.buildRequestJson(false, false)
                        val service = viewModel.apiService
                        val portalName = viewModel.portalName
                        val idValue = viewModel.task!!.id
                        service.updateTask(portalName, idValue, requestBody, token)
                    }
                } else if (comment != null && commentId != null) {
                    val requestBody = viewModel.buildRequestJson(comment == "changes", true)
                    viewModel.apiService.addModuleTask(viewModel.portalName, comment, commentId, requestBody, token)
                } else {
                    val requestBody = viewModel.buildRequestJson(false, true)
                    viewModel.apiService.addTask(viewModel.portalName, requestBody, token)
                }
            }
            else -> {
                val token = p0 as String
                val viewModel = owner as SolutionCommentsAddEditViewModel
                // replyMode is passed to buildRequestBody in the position where the edit path in
                // ApprovalChainFunction passes isPublic. comment!! and commentId!! throw when
                // either value is null.
                val requestBody = SolutionCommentsAddEditViewModel.buildRequestBody(comment!!, replyMode)
                com.calvodex.sdp.ondemand.apiservice.ApiService.create().addSolutionComment(viewModel.portalName, commentId!!, requestBody, token)
            }
        }
    }
}
