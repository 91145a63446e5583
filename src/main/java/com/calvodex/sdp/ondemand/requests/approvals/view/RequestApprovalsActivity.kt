/*
 * Shows the approval levels of one request in a paged, pull-to-refresh list, and opens sheets to
 * delegate, comment on, inspect, act on or submit approvals. The intent extras supply the request
 * id, display id, type and status, and RequestApprovalsViewModel keeps the list and loading state,
 * which this screen observes and turns into adapter and layout changes. The list is a
 * ConcatAdapter of the approval rows followed by a footer that asks the view model for the next
 * page. The sheets report back through IShowConfirmationDialogBox and IApprovalUiUpdater. Picking
 * a delegate leads to showDelegateConfirmation, and updateApprovalUi edits an approval in the view
 * model's list and posts its position so that row is redrawn.
 */
package com.calvodex.sdp.ondemand.requests.approvals.view

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.view.ApprovalCommentsBottomSheet
import com.calvodex.sdp.ondemand.approval.view.ApprovalTakeActionBottomSheet
import com.calvodex.sdp.ondemand.approval.view.DelegateApprovalConfirmationDialogFragment
import com.calvodex.sdp.ondemand.approval.view.IApprovalUiUpdater
import com.calvodex.sdp.ondemand.approval.view.IShowConfirmationDialogBox
import com.calvodex.sdp.ondemand.approval.view.SelectUserForApprovalDelegationBottomSheet
import com.calvodex.sdp.ondemand.approval.view.SubmitForApprovalBottomSheet
import com.calvodex.sdp.ondemand.databinding.ActivityApprovalRequestBinding
import com.calvodex.sdp.ondemand.requests.approvals.viewmodel.RequestApprovalsLoadingState
import com.calvodex.sdp.ondemand.requests.approvals.viewmodel.RequestApprovalsViewModel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse.Approval as RequestApproval

class RequestApprovalsActivity : BaseActivity(), RequestApprovalsAdapter.ApprovalListener,
    SwipeRefreshLayout.OnRefreshListener, IShowConfirmationDialogBox, IApprovalUiUpdater {

    private val viewModel by viewModels<RequestApprovalsViewModel>()
    private lateinit var binding: ActivityApprovalRequestBinding
    private lateinit var requestApprovalsAdapter: RequestApprovalsAdapter
    /**
     * The lambda reaches viewModel only when the footer invokes it, which is after the lazy view
     * model has been created.
     */
    private val loadingAdapter = RecyclerViewFooterAdapter(false) { viewModel.fetchMoreApprovals() }
    /**
     * Lazy because requestApprovalsAdapter is lateinit. The first access must come after it is
     * assigned in onCreate, or Kotlin throws UninitializedPropertyAccessException.
     */
    private val concatAdapter by lazy { ConcatAdapter(requestApprovalsAdapter, loadingAdapter) }
    private lateinit var requestId: String
    private var isSendForApprovalAllowed: Boolean = true
    private var requestStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that restored dialogs are attached to this screen as well
        supportFragmentManager.addFragmentOnAttachListener(RequestApprovalsFragmentAttachListener(this))
        super.onCreate(savedInstanceState)
        binding = ActivityApprovalRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing request id fails fast here, since every fetch and sheet below is keyed by it.
        requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")
        isSendForApprovalAllowed =
            intent.getBooleanExtra("is_send_for_approval_allowed", true)
        viewModel.requestDisplayId = intent.getStringExtra("request_display_id")
            ?: throw IllegalArgumentException("Request display Id cannot be null.")
        viewModel.isServiceRequest = intent.getBooleanExtra("is_service_request", false)
        requestStatus = intent.getStringExtra("request_status")
        binding.requestApprovalsSwipeRefreshLayout.setOnRefreshListener(this)
        // Must run before the next line touches concatAdapter, which captures this adapter when it
        // is first built.
        requestApprovalsAdapter =
            RequestApprovalsAdapter(requestStatus, viewModel.isServiceRequest, this, viewModel)
        binding.recyclerViewApprovals.adapter = concatAdapter
        binding.approvalTvFilter.text =
            getString(R.string.sdp_request_approvals_title).format(viewModel.requestDisplayId)

        if (viewModel.isServiceRequest) {
            binding.ivRequestType.setImageResource(R.drawable.ic_service_list)
        } else {
            binding.ivRequestType.setImageResource(R.drawable.ic_incident_list)
        }
        binding.ibClose.setOnClickListener {
            finish()
        }
        // The button shows only when sending is allowed and the request is not a service request.
        // For example, allowed = true but a service request still ends up GONE.
        binding.fabApprovalRequest.visibility =
            if (isSendForApprovalAllowed) View.VISIBLE else View.GONE
        if (viewModel.isServiceRequest) {
            binding.fabApprovalRequest.visibility = View.GONE
        }
        binding.fabApprovalRequest.setOnClickListener {
            SubmitForApprovalBottomSheet().apply {
                arguments = bundleOf(
                    "request_id" to this@RequestApprovalsActivity.requestId,
                    "is_service_request" to this@RequestApprovalsActivity.viewModel.isServiceRequest
                )
            }.show(supportFragmentManager, null)
        }
        // Each new list from the view model goes straight into the adapter, so paging and refresh
        // results replace the rows shown.
        viewModel.approvals.observe(this, requestApprovalsAdapter::submitList)
        viewModel.loadingState.observe(this) {
            when (it) {
                // Only the full-screen loader is shown. The empty message and swipe indicator are
                // left as they were.
                RequestApprovalsLoadingState.LOADING -> {
                    binding.layoutLoading.root.visibility = View.VISIBLE
                }
                RequestApprovalsLoadingState.FAILED -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.requestApprovalsSwipeRefreshLayout.isRefreshing = false
                    loadingAdapter.setRunning(false)
                }
                // The empty message stays visible until a later LOADED or LOADING_MORE state hides
                // it again.
                RequestApprovalsLoadingState.EMPTY -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                    binding.requestApprovalsSwipeRefreshLayout.isRefreshing = false
                }
                RequestApprovalsLoadingState.LOADED -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                    requestApprovalsAdapter.updateLoadingState(false)
                    loadingAdapter.setRunning(false)
                    binding.requestApprovalsSwipeRefreshLayout.isRefreshing = false
                }
                // Stops no refresh indicator. The footer and row adapter are told a further page
                // is in flight.
                RequestApprovalsLoadingState.LOADING_MORE -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                    requestApprovalsAdapter.updateLoadingState(true)
                    loadingAdapter.setRunning(true)
                }
                else -> {}
            }
        }
        viewModel.errorMessage.observe(this) { showSnackBar(binding.root, it) }
        // updateApprovalUi edits approval objects in place and then posts their index.
        // Resubmitting the list and notifying that exact position makes the row rebind even when
        // the list itself looks unchanged.
        viewModel.updatedApprovalPosition.observe(this) {
            requestApprovalsAdapter.submitList(viewModel.approvals.value)
            requestApprovalsAdapter.notifyItemChanged(it)
        }
        // The view model outlives configuration changes, so a state already present means data was
        // loaded or is loading. Only the first creation starts a fetch.
        if (viewModel.loadingState.value == null) {
            viewModel.fetchApprovals(requestId)
        }
    }

    override fun onDelegateClicked(approval: RequestApproval) {
        // The delegate is chosen first; the sheet then asks for confirmation through
        // showDelegateConfirmation.
        SelectUserForApprovalDelegationBottomSheet.newInstance(
            "requests",
            requestId,
            false,
            viewModel.isServiceRequest,
            approval.approvalLevel.id,
            approval.id,
            viewModel.requestDisplayId
        ).show(
            supportFragmentManager,
            null
        )
    }

    override fun onCommentsClicked(approval: RequestApproval) {
        // The two trailing nulls leave the reply sheet without a parent comment, so it opens as a
        // new comment on this approval.
        AddApprovalCommentReplyBottomSheetFragment.newInstance(
            ApprovalFrom.REQUEST,
            requestId,
            approval.approvalLevel.id,
            approval.id,
            null,
            null
        ).show(supportFragmentManager, null)
    }

    override fun onApproverDetailsClicked(requestApproval: RequestApproval) {
        ApprovalCommentsBottomSheet().apply {
            // A missing action date shows "-", and missing comments become an empty string. The
            // action type is true only when the status name is exactly "Approved".
            arguments = bundleOf(
                "requesterName" to requestApproval.approver.name,
                "requesterEmailId" to requestApproval.approver.emailId,
                "photoUrl" to requestApproval.approver.photoUrl,
                "approvalDetails" to requestApproval.actionTakenOn?.displayValue.orDefault("-"),
                "approvalActionType" to (requestApproval.status.name == "Approved"),
                "approvalComments" to (requestApproval.comments ?: "")
            )
        }.show(
            supportFragmentManager,
            null
        )
    }

    override fun onTakeActionClicked(requestApproval: RequestApproval) {
        // A logged-in email is required to decide whether this user is the approver, so its
        // absence throws rather than silently blocking the action.
        val loggedInUserEmailId = AppDelegate.appDelegate.userEmailId
            ?: throw IllegalStateException("Email id cannot be null")
        val approvalStatus = requestApproval.status.name
        val isCurrentUserPrimaryApprover = requestApproval.approver.emailId == loggedInUserEmailId
        // Only the primary approver may act, and only while the status is "Pending Approval". A
        // delegate or an already decided approval gets the snack bar instead.
        if (isCurrentUserPrimaryApprover && approvalStatus == "Pending Approval") {
            // Checking the tag prevents a second sheet from opening on a quick double tap. A null
            // result (no sheet yet) also passes the check below.
            val isAlreadyAdded =
                supportFragmentManager.findFragmentByTag("approval_take_action_dialog")?.isAdded
            if (isAlreadyAdded != true) {
                val approvalId = requestApproval.id
                val approvalLevelId = requestApproval.approvalLevel.id
                ApprovalTakeActionBottomSheet.newInstance(
                    "requests",
                    requestId,
                    approvalLevelId,
                    approvalId,
                    AppDelegate.appDelegate.permissions?.generalSettings?.requestOptions?.mandateApprovalComments
                        ?: false
                ).show(supportFragmentManager, "approval_take_action_dialog")
            }
        } else {
            showSnackBar(binding.root, getString(R.string.sdp_request_approvals_no_action_message))
        }
    }

    override fun onRefresh() {
        // Reloads from the first page for the same request, and the LOADED, EMPTY or FAILED state
        // then clears the swipe indicator.
        viewModel.fetchApprovals(requestId)
    }

    override fun showRevokeConfirmation(user: DelegateApproverListResponse.Approver) {
    }

    override fun showDelegateConfirmation(
        user: DelegateApproverListResponse.Approver,
        approvalType: String,
        requestOrChangeId: String,
        approvalLevelId: String,
        approvalId: String
    ) {
        // Called by the delegation sheet once a user is picked. The confirmation dialog then
        // targets this activity's request with the given level and approval ids.
        DelegateApprovalConfirmationDialogFragment.newInstance(
            "requests",
            this.requestId,
            approvalLevelId,
            approvalId,
            user,
            false
        ).show(supportFragmentManager, null)
    }

    override fun updateApprovalUi(
        approvalId: String,
        isActionToDelegateApproval: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        isActionToWithdraw: Boolean
    ) {
        // The index is looked up before the copy. For example, ids ["a","b","c"] and approvalId
        // "b" give 1.
        val approvalIndex = getApprovalIndex(approvalId)
        // toMutableList copies only the list. The approval objects are shared with the current
        // value, so the edits below also change items already held by the adapter.
        val updatedApprovals = viewModel.mutableApprovals.value?.toMutableList()
        if (approvalIndex != -1) {
            // Delegation records the original approver, and any other action clears it, so the row
            // shows a single approver again.
            if (isActionToDelegateApproval) {
                updatedApprovals?.get(approvalIndex)?.originalApprover = originalApprover
            } else {
                updatedApprovals?.get(approvalIndex)?.originalApprover = null
            }
            updatedApprovals?.get(approvalIndex)?.approver = approver
        }
        // setValue updates at once and requires the main thread. postValue hands the update to the
        // main thread and can be called from any thread.
        if (isActionToDelegateApproval) {
            viewModel.mutableApprovals.setValue(updatedApprovals?.toList())
        }else{
            viewModel.mutableApprovals.postValue(updatedApprovals?.toList())
        }
        // Posted after the list so the position observer in onCreate resubmits the updated list
        // when it fires.
        viewModel.updatedApprovalPosition.postValue(approvalIndex)
    }

    private fun getApprovalIndex(approvalId: String): Int {
        val approvals = viewModel.mutableApprovals.value?.toMutableList()
        // indexOfFirst gives -1 when no approval has this id. A null list gives 0 through the
        // elvis operator.
        return approvals?.indexOfFirst { it.id == approvalId } ?: 0
    }
}
