/*
 * Lists approvals loaded by ApprovalViewModel, lets the user filter them by approval type or
 * search them, and opens sheets, dialogs and screens for acting on a row. getAllApprovals loads
 * data for the type at selectedFilterIndex. filteredApprovals feeds the adapter, allApprovals
 * feeds the count label, and loadingState decides whether the recycler, the loading view or the
 * message view is shown. Row taps arrive through the adapter's listener methods and open child
 * fragments or activities, and their results come back through onRefresh, updateApprovalUi or the
 * result launchers, which reload or edit the same view-model lists. The binding exists only
 * between onViewCreated and onDestroyView, and selectedFilterIndex must always be a valid index
 * into ApprovalType.values().
 */
package com.calvodex.sdp.ondemand.approval.view

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.adapter.PendingApprovalListAdapter
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.approval.need_info.view.IApprovalAddOrReplyCommentsInterface
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentPendingApprovalBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.zoho.apptics.analytics.AppticsScreenTracker
import app.listeners.SdpActionClickListener

/**
 * Serves as the adapter's row listener, the swipe-to-refresh listener and the callback target that
 * the child sheets and dialogs are given in onCreate.
 */
class PendingApprovalsFragment :
    BaseFragment(R.layout.fragment_pending_approval),
    PendingApprovalListAdapter.OnApprovalClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    IApprovalUiUpdater,
    IShowConfirmationDialogBox,
    IApprovalAddOrReplyCommentsInterface {

    /**
     * The view model is scoped to this fragment, so its lists and loading state outlive view
     * recreation; onViewCreated relies on this to skip reloading when loadingState already holds a
     * value.
     */
    val viewModel: ApprovalViewModel by viewModels()
    /**
     * Built once with the fragment and attached again to each new recycler in onViewCreated, so it
     * keeps its list across view recreation.
     */
    val adapter = PendingApprovalListAdapter(this)
    /**
     * Both launchers are registered while the fragment is being constructed, because the
     * activity-result API requires registration before the fragment is started; each one only
     * reloads the list on RESULT_OK.
     */
    val actionResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActionResult)
    private val approvalLevelsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onLevelsResult)
    /**
     * Set in onViewCreated and cleared in onDestroyView; the code dereferences it with !!, so any
     * call that reaches it outside that window throws.
     */
    var binding: FragmentPendingApprovalBinding? = null
    /**
     * Index into ApprovalType.values() and into approvalFilterLabels; the filter dialog stores the
     * tapped position here directly, so the label order must match the declaration order of
     * ApprovalType.
     */
    var selectedFilterIndex = 0
    /**
     * Mirrors the flipper's visible child so it can be saved in onSaveInstanceState and restored
     * after recreation.
     */
    var displayedChild = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with detachScreen in onDetach, so tracking covers the time the fragment stays
        // attached.
        AppticsScreenTracker.attachScreen("PendingApprovalsFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered before super.onCreate so that child dialogs restored by the
        // fragment manager during state restoration also get their callbacks re-attached;
        // registering after would leave restored children without a UI updater.
        // The child sheets of this version: the take-action sheet reloads the list when done, the
        // delegation dialog reports to updateApprovalUi, the user picker asks this fragment to
        // confirm, and the need-info sheet reports its question to onCommentSubmitted.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is ApprovalTakeActionBottomSheet -> fragment.onActionComplete = { onRefresh() }
                is DelegateApprovalConfirmationDialogFragment -> fragment.approvalUiUpdater = this@PendingApprovalsFragment
                is SelectUserForApprovalDelegationBottomSheet -> fragment.confirmationDialog = this@PendingApprovalsFragment
                is AddApprovalCommentReplyBottomSheetFragment -> fragment.listener = this@PendingApprovalsFragment
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * A cancelled or failed result leaves the list as it is; only RESULT_OK triggers a reload.
     */
    private fun onActionResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == RESULT_OK) {
            onRefresh()
        }
    }

    /**
     * Receives the result of the screen started by openApprovalLevels; changes made there reach
     * this list only through this reload.
     */
    private fun onLevelsResult(activityResult: ActivityResult) {
        if (activityResult.resultCode == RESULT_OK) {
            onRefresh()
        }
    }

    /**
     * Reloads for the current filter. It is called by swipe-to-refresh, the filter dialog and
     * every child result, so it is the single path for fetching the list again.
     */
    override fun onRefresh() {
        viewModel.getAllApprovals(ApprovalType.values()[selectedFilterIndex])
    }

    /** A need-info question was asked from a row: the list is reloaded so the row shows it. */
    override fun onCommentSubmitted(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        comment: String?,
    ) {
        onRefresh()
    }

    override fun showRevokeConfirmation(approver: DelegateApproverListResponse.Approver) {
        // Nothing to do on this screen
    }

    /**
     * Called by the user-picker sheet once the user chooses a delegate; it opens the confirmation
     * dialog with that approver and the last flag false, and the dialog then reports back through
     * updateApprovalUi.
     */
    override fun showDelegateConfirmation(
        approver: DelegateApproverListResponse.Approver,
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    ) {
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalType,
            moduleId,
            approvalLevelId,
            approvalId,
            approver,
            false
        ).show(childFragmentManager, null)
    }

    /**
     * Starts the approval-levels screen with fixed display flags plus the ids of this row; the
     * extra keys must match what that activity reads, and its result is handled by onLevelsResult.
     */
    fun openApprovalLevels(
        approvalType: String,
        moduleId: String,
        moduleDisplayId: String,
        approvalLevelId: String,
        approvalId: String,
        requesterId: String,
        isServiceRequest: Boolean
    ) {
        val intent = Intent(context, ApprovalLevelsListActivity::class.java).apply {
            // The enum travels as its ordinal, so the receiving side has to map it back by
            // position, and reordering ApprovalFrom changes what is sent.
            putExtra("approval_from", ApprovalFrom.REQUEST.ordinal)
            putExtra("is_request_links_required", true)
            putExtra("is_properties_page_visible", true)
            putExtra("is_show_approval_comments_tab", true)
            putExtra("is_approval_links_required", false)
            putExtra("show_add_comment_page", true)
            putExtra("module_item_id", moduleId)
            putExtra("module_display_id", moduleDisplayId)
            putExtra("approval_level_id", approvalLevelId)
            putExtra("approval_id", approvalId)
            putExtra("requester_id", requesterId)
            putExtra("is_service_request", isServiceRequest)
            putExtra("is_send_for_approval_allowed", false)
        }
        approvalLevelsLauncher.launch(intent)
    }

    /** Opens the approval's detail screen through the shared list-item click handler. */
    override fun performOnClick(approval: ApprovalListResponse.Approval) {
        // Finds the row by id in the adapter's current list, which gives -1 when the approval is
        // no longer listed.
        val position = adapter.currentList.indexOfFirst { it.id == approval.id }
        // Only rows with a bound holder can be clicked this way; when there is none, for example a
        // row scrolled off-screen, the safe cast yields null and the click is dropped.
        val holder = binding?.recycler?.findViewHolderForAdapterPosition(position)
            as? PendingApprovalListAdapter.ApprovalViewHolder ?: return
        // Hands the holder, approval and adapter to the shared list-item click listener, which
        // performs the detail navigation.
        SdpActionClickListener(holder, approval, adapter, SdpActionClickListener.ACTION_APPROVAL_LIST_ITEM_CLICKED)
            .onClick(holder.itemView)
    }

    override fun performOnActionClicked(
        moduleId: String?,
        approvalType: String,
        approval: ApprovalListResponse.Approval
    ) {
        // Every row action needs a module id, so a null id ends the handler without opening
        // anything.
        moduleId ?: return
        // Looks up the sheet by tag so a quick double tap cannot stack two action sheets; once the
        // earlier sheet is removed, isAdded is false and a new one may open.
        val sheet = childFragmentManager.findFragmentByTag("approval_action_sheet")
        if (sheet == null || !sheet.isAdded) {
            // The sheet's onActionComplete is set by the attach listener in onCreate, so finishing
            // an action reloads the list.
            ApprovalTakeActionBottomSheet.newInstance(
                approvalType,
                moduleId,
                approval.approvalLevel.id,
                approval.id,
                approval.approvalLevel.isCommentsRequired
            ).show(childFragmentManager, "approval_action_sheet")
        }
    }

    override fun performOnDelegateClicked(
        moduleId: String?,
        approvalType: String,
        approval: ApprovalListResponse.Approval,
        moduleDisplayId: String?,
        isServiceRequest: Boolean,
        isEmergency: Boolean
    ) {
        moduleId ?: return
        // The picker's confirmationDialog is this fragment, so its choice returns through
        // showDelegateConfirmation; a null display id is passed on as an empty string.
        SelectUserForApprovalDelegationBottomSheet.newInstance(
            approvalType,
            moduleId,
            isEmergency,
            isServiceRequest,
            approval.approvalLevel.id,
            approval.id,
            moduleDisplayId.orEmpty()
        ).show(childFragmentManager, null)
    }

    override fun performOnRevokeDelegationClicked(
        moduleId: String?,
        approvalType: String,
        approval: ApprovalListResponse.Approval
    ) {
        moduleId ?: return
        // Revoking passes no approver; the dialog reports the outcome to updateApprovalUi, whose
        // revoke branch removes the row.
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalType, moduleId, approval.approvalLevel.id, approval.id, null, false
        ).show(childFragmentManager, null)
    }

    override fun performOnRemoveDelegateClicked(
        moduleId: String?,
        approvalType: String,
        approval: ApprovalListResponse.Approval
    ) {
        moduleId ?: return
        // Hiding a delegated approval from the current approver.
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalType, moduleId, approval.approvalLevel.id, approval.id, null, true
        ).show(childFragmentManager, null)
    }

    override fun performOnNeedMoreInfoClicked(
        moduleId: String?,
        requesterId: String?,
        approvalType: String,
        moduleDisplayId: String?,
        approval: ApprovalListResponse.Approval,
        isServiceRequest: Boolean
    ) {
        moduleId ?: return
        // Asks the requester for more information with a new need-info comment.
        val sheet = childFragmentManager.findFragmentByTag("add_comment_for_need_info_dialog")
        // Uses the same tag check as the action sheet, so only one need-info sheet can be open at
        // a time.
        if (sheet == null || !sheet.isAdded) {
            // Its listener is this fragment, so a submitted question comes back through
            // onCommentSubmitted and reloads the list.
            AddApprovalCommentReplyBottomSheetFragment.newInstance(
                ApprovalFrom.REQUEST,
                moduleId,
                approval.approvalLevel.id,
                approval.id,
                null,
                requesterId
            ).show(childFragmentManager, "add_comment_for_need_info_dialog")
        }
    }

    override fun performOnNeedMoreInfoRequestedClicked(
        moduleId: String?,
        requesterId: String?,
        approvalType: String,
        moduleDisplayId: String?,
        approval: ApprovalListResponse.Approval,
        isServiceRequest: Boolean
    ) {
        // Null display and requester ids are turned into empty strings, because the intent extras
        // are always set.
        moduleId ?: return
        // Shows the approval levels with their need-info comments, where replies are added.
        openApprovalLevels(
            approvalType,
            moduleId,
            moduleDisplayId.orEmpty(),
            approval.approvalLevel.id,
            approval.id,
            requesterId.orEmpty(),
            isServiceRequest
        )
    }

    override fun onDetach() {
        super.onDetach()
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed; the observers
        // are tied to viewLifecycleOwner and stop at the same time.
        binding = null
    }

    /**
     * These keys are read back in onViewCreated, where they take precedence over the fragment
     * arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selected_search_filter", selectedFilterIndex)
        outState.putInt("displayed_child", displayedChild)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentPendingApprovalBinding.bind(view)
        // The arguments supply the starting filter, and saved state then overrides it: for
        // example, arguments with parsed_approval_type 2 and saved selected_search_filter 0 end
        // with index 0.
        arguments?.let {
            selectedFilterIndex = it.getInt("parsed_approval_type", 0)
        }
        savedInstanceState?.let {
            selectedFilterIndex = it.getInt("selected_search_filter", 0)
            displayedChild = it.getInt("displayed_child", 0)
            // Restores the flipper before the listeners are set up, so a screen that had its
            // search view open shows it again after recreation.
            binding!!.flipper.displayedChild = displayedChild
        }
        // Fills the label from whatever allApprovals already holds, which can be data kept by the
        // view model from a previous view.
        updateCountText()

        with(binding!!) {
            // callbacks
            actionButton.setOnClickListener {
                flipper.showNext()
                // Every flip records the new child, so the value saved later always matches what
                // is on screen.
                this@PendingApprovalsFragment.displayedChild = flipper.displayedChild
            }

            searchView.apply {
                setOnCloseClickListener {
                    // Closing clears the query before flipping back, so the full list returns; the
                    // back listener below flips back but keeps the query.
                    viewModel.filterQuery.value = ""
                    flipper.showPrevious()
                    this@PendingApprovalsFragment.displayedChild = flipper.displayedChild
                }
                setOnBackClickListener {
                    flipper.showPrevious()
                    this@PendingApprovalsFragment.displayedChild = flipper.displayedChild
                    searchView.isSelected = false
                }
                // Each non-null text change is written to filterQuery; a null query is ignored.
                setOnQueryTextListener { query ->
                    query?.let {
                        viewModel.filterQuery.value = it.toString()
                    }
                }
            }

            // Each emission replaces the adapter's list and refreshes the label; the count comes
            // from allApprovals, so searching does not change it.
            viewModel.filteredApprovals.observe(viewLifecycleOwner) { list ->
                adapter.submitList(list)
                updateCountText()
            }

            viewModel.loadingState.observe(viewLifecycleOwner, ::handleRequestApiStatus)

            // Carries the row index posted by updateApprovalUi; the value is cast to Int, so a
            // posted value of any other type throws.
            viewModel.delegationEvent.observe(viewLifecycleOwner) { index ->
                adapter.notifyItemChanged(index as Int)
            }

            // lets the user pick which approval type is listed
            countText.setOnClickListener {
                // Preselects the current filter, and choosing one updates the index, the label and
                // the data in that order before closing the dialog.
                MaterialAlertDialogBuilder(requireContext())
                    .setSingleChoiceItems(approvalFilterLabels(), getFilterIndex(selectedFilterIndex)) { dialog, which ->
                        selectedFilterIndex = which
                        updateCountText()
                        onRefresh()
                        dialog.dismiss()
                    }
                    .show()
            }

            recycler.adapter = adapter
            swipeRefresh.setOnRefreshListener(this@PendingApprovalsFragment)

            // Fetches only when no load has ever been started; after recreation the view model's
            // existing list and state are reused with no new request.
            if (viewModel.loadingState.value == null) {
                viewModel.getAllApprovals(ApprovalType.values()[selectedFilterIndex])
            }
        }
    }

    /**
     * The position of each label is the filter index it stands for, from all approvals at 0 to
     * purchase orders at 4.
     */
    private fun approvalFilterLabels(): Array<String> = arrayOf(
        getString(R.string.approval_filter_all),
        getString(R.string.approval_filter_requests),
        getString(R.string.approval_filter_changes),
        getString(R.string.approval_filter_releases),
        getString(R.string.approval_filter_purchase_orders)
    )

    /**
     * For types 0 to 4 it returns the position of the matching label in the same array, which
     * equals the type itself; for example 3 finds the releases label at 3. Any other value gives
     * 0. If two labels have the same text, indexOf returns the first one.
     */
    private fun getFilterIndex(type: Int): Int {
        val filterLabels by lazy { approvalFilterLabels() }
        return when (type) {
            0 -> filterLabels.indexOf(getString(R.string.approval_filter_all))
            1 -> filterLabels.indexOf(getString(R.string.approval_filter_requests))
            2 -> filterLabels.indexOf(getString(R.string.approval_filter_changes))
            3 -> filterLabels.indexOf(getString(R.string.approval_filter_releases))
            4 -> filterLabels.indexOf(getString(R.string.approval_filter_purchase_orders))
            else -> 0
        }
    }

    fun updateCountText() {
        val approvalType = ApprovalType.values()[selectedFilterIndex]
        // Counts from the unfiltered allApprovals by which module object a level holds; for
        // example, with the change filter and five approvals of which two have a change, the label
        // shows 2.
        val count = viewModel.allApprovals.count {
            // This when and the one below have no else branch, so adding an ApprovalType value
            // will not compile until both handle it.
            when (approvalType) {
                ApprovalType.ALL_APPROVAL -> true
                ApprovalType.REQUEST_APPROVAL -> it.approvalLevel.request != null
                ApprovalType.CHANGE_APPROVAL -> it.approvalLevel.change != null
                ApprovalType.RELEASE_APPROVAL -> it.approvalLevel.release != null
                ApprovalType.PURCHASE_ORDER_APPROVAL -> it.approvalLevel.purchaseOrder != null
            }
        }

        val moduleName = when (approvalType) {
            ApprovalType.ALL_APPROVAL -> getString(R.string.all_approvals_count, count.toString())
            ApprovalType.REQUEST_APPROVAL -> getString(R.string.request_approvals_count, count.toString())
            ApprovalType.CHANGE_APPROVAL -> getString(R.string.change_approvals_count, count.toString())
            ApprovalType.RELEASE_APPROVAL -> getString(R.string.release_approvals_count, count.toString())
            ApprovalType.PURCHASE_ORDER_APPROVAL -> getString(R.string.purchase_order_approvals_count, count.toString())
        }
        // Uses binding!!, so this must run only while the view exists, as it does from the
        // observers and the dialog.
        binding!!.countText.text = moduleName
    }

    /**
     * Called by the delegation confirmation dialog. Revoking removes the row from both lists and
     * shows the empty state once none remain; otherwise the matching row gets the new approver and
     * original approver and its index is posted so the row is redrawn.
     */
    override fun updateApprovalUi(
        approvalId: String,
        isDelegated: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        isRevoke: Boolean
    ) {
        if (isRevoke) {
            // toMutableList copies only the list, so the approval objects stay shared with the
            // current LiveData value.
            val list = viewModel.filteredApprovals.value?.toMutableList()
            list?.let {
                val index = list.indexOfFirst { it.id == approvalId }
                if (index != -1) {
                    // Also removed from allApprovals so the count label, which reads that list,
                    // stays in step with the rows.
                    viewModel.allApprovals.remove(it[index])
                    it.removeAt(index)
                }
            }
            val updatedList = list?.toList()
            // postValue delivers on a later main-thread pass, while the empty state below is set
            // at once through value.
            viewModel.filteredApprovals.postValue(updatedList)
            if (updatedList != null && updatedList.isEmpty()) {
                viewModel.loadingState.value = NetworkState.empty(viewModel.getString(R.string.no_approvals_found))
            }
        } else {
            val list = viewModel.filteredApprovals.value?.toMutableList()
            // Stays 0 if there is no list, and becomes -1 when the id is not found.
            var index = 0
            list?.let {
                index = list.indexOfFirst { it.id == approvalId }
                if (index != -1) {
                    // The row objects are changed in place, so the list submitted next may compare
                    // equal to the old one; the delegationEvent below forces notifyItemChanged on
                    // that row.
                    it[index].originalApprover = originalApprover
                    it[index].approver = approver
                }
            }
            viewModel.filteredApprovals.postValue(list?.toList())
            viewModel.delegationEvent.value = index
        }
    }

    private fun handleRequestApiStatus(status: NetworkState?) {
        with(binding!!) {
            when (status?.status) {
                Status.RUNNING -> {
                    // During a swipe refresh the swipe spinner already shows progress, so only the
                    // full-screen loader is hidden and the current rows stay visible.
                    if (swipeRefresh.isRefreshing) {
                        loading.root.visibility = View.GONE
                    } else {
                        recycler.visibility = View.GONE
                        loading.root.visibility = View.VISIBLE
                        emptyMessage.root.visibility = View.GONE
                    }
                }
                Status.SUCCESS -> {
                    swipeRefresh.isRefreshing = false
                    recycler.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    emptyMessage.root.visibility = View.GONE
                }
                // These three states share the message view, which takes its text and image from
                // the status itself.
                Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                    swipeRefresh.isRefreshing = false
                    recycler.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    emptyMessage.apply {
                        root.visibility = View.VISIBLE
                        message.text = status.message
                        icon.setImageResource(status.imageRes)
                    }
                }
                // Stops the spinner and hands the message to the host activity, which is cast to
                // BaseActivity and must therefore be one.
                Status.LOGOUT -> {
                    swipeRefresh.isRefreshing = false
                    (activity as BaseActivity).showErrorMessage(status.message, true)
                }
                // A null state, the value before any load, leaves the views unchanged.
                null -> {}
            }
        }
    }

    companion object {
        fun getApproverName(approval: ApprovalListResponse.Approval, isOriginalApprover: Boolean): String {
            // With the flag true it returns the current approver's name; otherwise it returns the
            // original approver's name, or an empty string when there is no original approver.
            return if (isOriginalApprover) approval.approver.name else approval.originalApprover?.name ?: ""
        }

        fun isDelegatedApproval(approval: ApprovalListResponse.Approval): Boolean {
            // When no user info is available, the safe call yields null and toString turns it into
            // the string "null", which normally matches no approver id.
            val currentTechnician = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
            val isCurrentOriginalApprover = approval.originalApprover?.id == currentTechnician
            val isCurrentApprover = approval.approver.id == currentTechnician
            // True only when the user is the original approver but not the current one: with
            // original approver 12 and approver 34, user 12 gives true and user 34 gives false.
            val isDelegatedApproval = isCurrentOriginalApprover && !isCurrentApprover
            return isDelegatedApproval
        }
    }
}
