/*
 * Shows the approval levels of one request or change and lets the user act on each approval.
 * onCreate reads the arguments that a newInstance factory put and throws if a required one is
 * missing. onViewCreated restores the chosen change stage, attaches three LiveData observers of
 * AllApprovalViewModel, and loads the levels only when the view model holds no state yet. The
 * state observer switches between the loading, empty-or-error and list views, and the list
 * observer fills the adapter; for changes it also builds one chip per stage and shows only that
 * stage's levels. Approval actions open sheets on the child fragment manager, and their callbacks
 * reload either every level or one level's details.
 */
package com.calvodex.sdp.ondemand.approval.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.adapter.ApprovalLevelListAdapter
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.model.ApprovalLevelUiData
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.model.BaseApproval
import com.calvodex.sdp.ondemand.approval.model.BaseApprovalLevel
import com.calvodex.sdp.ondemand.approval.need_info.view.AddApprovalCommentReplyBottomSheetFragment
import com.calvodex.sdp.ondemand.databinding.ListItemChangeApprovalLevelBinding
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.model.RequestApprovalLevelsListResponse
import com.calvodex.sdp.ondemand.approval.need_info.view.IApprovalAddOrReplyCommentsInterface
import com.calvodex.sdp.ondemand.approval.viewmodel.AllApprovalViewModel
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.FragmentApprovalLevelsListBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment

class ApprovalLevelsListFragment : BaseFragment(),
    ApprovalLevelListAdapter.OnApprovalLevelClickListener, SwipeRefreshLayout.OnRefreshListener,
    IShowConfirmationDialogBox, IApprovalUiUpdater, IApprovalAddOrReplyCommentsInterface {

    /**
     * Set only in onCreate from the "approval_from" argument; every later branch on REQUEST or
     * CHANGE reads it, so no method may run before onCreate.
     */
    private lateinit var approvalFrom: ApprovalFrom
    lateinit var moduleId: String
    /**
     * Typed nullable, but onCreate throws when the argument is absent, so after onCreate it holds
     * a value.
     */
    var moduleDisplayId: String? = null
    val viewModel: AllApprovalViewModel by viewModels()
    /**
     * Starts true but is overwritten in onCreate for REQUEST with the argument, defaulting to
     * false there; for CHANGE it stays true and is only read on the request paths.
     */
    private var approvalLinksRequired = true
    /**
     * Built with the fragment, not the view, so the same adapter instance is reattached each time
     * the view is recreated; the fragment itself receives its click callbacks.
     */
    val adapter = ApprovalLevelListAdapter(this)
    /**
     * Read only from the "emergency_change" argument for changes and passed on to the delegation
     * sheet.
     */
    private var emergencyChange = false
    private var newApprovalAdded = false
    /**
     * The stage whose levels are shown; it survives recreation through onSaveInstanceState and,
     * when set, wins over the first level's stage in setApprovalLevelUiData.
     */
    internal var changeStage: ChangeAllowedStagesListResponse.AllowedStage? = null

    /**
     * Non-null only between onCreateView and onDestroyView; the many binding!! uses rely on being
     * called inside that window.
     */
    internal var binding: FragmentApprovalLevelsListBinding? = null
    /**
     * Assigned by whoever hosts this fragment; every call on it is null-safe, so an unset listener
     * just gets no notifications.
     */
    var levelListener: IApprovalLevelListInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered before super.onCreate so that a
        // DelegateApprovalConfirmationDialogFragment (or another sheet) restored by the child
        // fragment manager during recreation gets its callback again. A restored dialog would
        // otherwise have no callback.
        childFragmentManager.addFragmentOnAttachListener(ApprovalFragmentAttachListener(this, 2))
        super.onCreate(savedInstanceState)
        val bundle = requireArguments()
        // An unknown name makes valueOf throw IllegalArgumentException as well, so a bad value
        // fails just like a missing one.
        approvalFrom = bundle.getString("approval_from")?.let { approvalFromName ->
            ApprovalFrom.valueOf(approvalFromName)
        } ?: throw IllegalArgumentException("Approval from cannot be null.")
        moduleId = bundle.getString("module_item_id")
            ?: throw IllegalArgumentException("Module Item Id cannot be null.")
        moduleDisplayId = bundle.getString("module_display_id")
            ?: throw IllegalArgumentException("Module Display Id cannot be null.")
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                // Only requests need a requester; the change factory never puts this key, and this
                // branch is never reached for changes.
                viewModel.currentTechnicianId = bundle.getString("requester_id")
                    ?: throw IllegalArgumentException("Requester Id cannot be null")
                approvalLinksRequired = bundle.getBoolean("is_approval_links_required", false)
                viewModel.isServiceRequest = bundle.getBoolean("is_service_request", false)
            }
            ApprovalFrom.CHANGE -> {
                emergencyChange = bundle.getBoolean("emergency_change", false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentApprovalLevelsListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These two values are the only fragment state carried across recreation; everything else
        // is rebuilt from the arguments or held by the view model.
        outState.putParcelable("change_stage", changeStage)
        outState.putBoolean("new_approval_added", newApprovalAdded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // savedInstanceState is null on a first creation, so both fields keep their defaults then.
        savedInstanceState?.let { bundle ->
            changeStage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "change_stage",
                    ChangeAllowedStagesListResponse.AllowedStage::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<ChangeAllowedStagesListResponse.AllowedStage>("change_stage")
            }
            newApprovalAdded = bundle.getBoolean("new_approval_added")
        }
        // Observers are attached before the adapter setup that may trigger the first load, so the
        // initial RUNNING state is already observed.
        handleCommonUi()
        handleObservers()
        handleApprovalAdapter()
    }

    private fun handleCommonUi() {
        binding!!.swipeRefresh.setOnRefreshListener(this)
    }

    private fun handleObservers() {
        viewModel.approvalLevelsState.observe(viewLifecycleOwner, ::handleApprovalLevelListNetworkState)
        viewModel.approvalLevelUiDataList.observe(viewLifecycleOwner, ::setApprovalLevelUiData)
        // Each selection event is handed to a handler created with this fragment and 0.
        viewModel.levelSelectionEvent.observe(viewLifecycleOwner, ApprovalLevelIdHandler(this, 0)::invoke)
    }

    private fun handleApprovalAdapter() {
        binding!!.rvApprovalLevelList.adapter = adapter
        // A view model from viewModels() outlives the view, so after a rotation the state is
        // already set and the levels are not fetched again; only the first view creation loads.
        if (viewModel.approvalLevelsState.value == null) {
            loadApprovalLevels()
        }
    }

    private fun handleApprovalLevelListNetworkState(networkState: NetworkState?) {
        binding!!.apply {
            if (networkState == null) {
                return
            }
            // RUNNING, SUCCESS and the else branch together decide which of loading, empty
            // message, list and stage chips are visible, and each outcome also notifies
            // levelListener.
            when (networkState.status) {
                Status.RUNNING -> {
                    levelListener?.onDelegateClicked()
                    emptyMessage.root.visibility = View.GONE
                    // A pull-to-refresh keeps the current list and chips on screen and relies on
                    // the refresh spinner; a first load with no refresh in progress hides them and
                    // shows the full loading view instead.
                    swipeRefresh.isRefreshing.let { isRefreshing ->
                        cgStageSections.visibility = if (isRefreshing) View.VISIBLE else View.GONE
                        rvApprovalLevelList.visibility = if (isRefreshing) View.VISIBLE else View.GONE
                        loading.root.visibility = if (isRefreshing) View.GONE else View.VISIBLE
                    }
                }
                Status.SUCCESS -> {
                    levelListener?.onRefreshRequested()
                    cgStageSections.visibility = View.VISIBLE
                    swipeRefresh.isRefreshing = false
                    emptyMessage.root.visibility = View.GONE
                    loading.root.visibility = View.GONE
                    rvApprovalLevelList.visibility = View.VISIBLE
                }
                else -> {
                    // EMPTY, LOGOUT and every other status end here; EMPTY notifies
                    // onRefreshRequested and all the others notify onDelegateClicked, and all of
                    // them show the state's icon and message.
                    if (networkState.status == Status.EMPTY) {
                        levelListener?.onRefreshRequested()
                    } else {
                        levelListener?.onDelegateClicked()
                    }
                    cgStageSections.visibility = View.GONE
                    swipeRefresh.isRefreshing = false
                    emptyMessage.root.visibility = View.VISIBLE
                    loading.root.visibility = View.GONE
                    rvApprovalLevelList.visibility = View.GONE
                    emptyMessage.icon.setImageResource(networkState.imageRes)
                    emptyMessage.message.text = networkState.message
                    // The message stays shown under the dialog as well.
                    if (networkState.status == Status.LOGOUT) {
                        showLogoutDialog(networkState.message)
                    }
                }
            }
        }
    }

    private fun setApprovalLevelUiData(approvalLevelUiDataList: List<ApprovalLevelUiData>) {
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                // Only items whose destructured first component is a RequestApprovalLevel reach
                // the adapter; any other level types are dropped.
                adapter.submitList(
                    approvalLevelUiDataList.filter { (approvalLevel) ->
                        val newApprovalLevel = approvalLevel as? RequestApprovalLevelsListResponse.RequestApprovalLevel
                        newApprovalLevel != null
                    }
                )
            }
            ApprovalFrom.CHANGE -> {
                val newApprovalLevels =
                    approvalLevelUiDataList.map { it.approvalLevel }
                        .filterIsInstance<ChangeApprovalLevelsListResponse.ChangeApprovalLevel>()
                // With no change levels the method returns before touching the adapter or the
                // chips, so both keep what they last showed.
                if (newApprovalLevels.isEmpty()) {
                    return
                }
                // toSet keeps first-seen order, so chips appear in the order their stage first
                // occurs in the list; a null entry for stage-less levels finds no match below and
                // gives no chip.
                val stageSet = newApprovalLevels.map { it.changeStage?.internalName }.toSet()
                binding!!.apply {
                    // Chips are rebuilt from scratch on each list update, so stages that vanished
                    // from the data vanish from the group too.
                    cgStageSections.removeAllViews()
                    for (stageName in stageSet) {
                        newApprovalLevels.firstOrNull { it.changeStage != null && it.changeStage?.internalName == stageName }?.apply {
                            val stage = changeStage!!
                            val chip = Chip(requireContext())
                            val chipDrawable = ChipDrawable.createFromAttributes(
                                requireContext(),
                                null,
                                0,
                                R.style.ChipStyle
                            )
                            chip.setChipDrawable(chipDrawable)
                            chip.text = stage.name
                            // The same hash is used by check() below, which is how the chosen
                            // stage's chip gets selected.
                            chip.id = stage.id.hashCode()
                            chip.setTextAppearanceResource(R.style.ChipTextStyle)
                            chip.setOnClickListener {
                                filterLevelsByStage(stage)
                            }
                            cgStageSections.addView(chip)
                        }
                    }
                    // A saved stage, or one set by an earlier update, is chosen over the first
                    // level's stage. E.g. levels L1(A), L2(B), L3(A) with no saved stage give
                    // chips A and B, select A and show L1 and L3.
                    val firstStage = changeStage
                        ?: newApprovalLevels.first().changeStage
                    // If nothing is saved and the first level has no stage, no chip is checked and
                    // the adapter is not updated here.
                    if (firstStage != null) {
                        cgStageSections.check(firstStage.id.hashCode())
                        filterLevelsByStage(firstStage)
                        changeStage = firstStage
                    }
                }
            }
        }
    }

    fun filterLevelsByStage(stage: ChangeAllowedStagesListResponse.AllowedStage) {
        // Stages are matched by internalName, not by id. When the list LiveData has no value yet,
        // null is submitted.
        val filteredLevels = viewModel.approvalLevelUiDataList.value?.filter {
            it.approvalLevel is ChangeApprovalLevelsListResponse.ChangeApprovalLevel &&
                it.approvalLevel.changeStage?.internalName == stage.internalName
        }
        adapter.submitList(filteredLevels)
    }

    override fun showRevokeConfirmation(approver: DelegateApproverListResponse.Approver) {
    }

    override fun showDelegateConfirmation(
        approver: DelegateApproverListResponse.Approver,
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    ) {
        // The fragment's own moduleId is passed instead of the moduleId parameter, and the
        // trailing argument is always false here.
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalType = approvalType,
            moduleId = this.moduleId,
            approvalLevelId = approvalLevelId,
            approvalId = approvalId,
            approver = approver,
            false
        ).show(childFragmentManager, null)
    }

    override fun onRefresh() {
        // Always reloads the whole level list for the current module, never a single level.
        loadApprovalLevels()
    }

    /**
     * A tapped level header folds its approvals away, or shows them again; a level whose
     * approvals were never loaded loads them.
     */
    fun onApprovalLevelClick(
        approvalLevelUiData: ApprovalLevelUiData,
        approvalLevel: BaseApprovalLevel,
        itemBinding: ListItemChangeApprovalLevelBinding
    ) {
        // Three cases: no details state yet starts the details load; a successful load toggles the
        // nested approvals list; RUNNING or failed states ignore the tap.
        if (approvalLevelUiData.approvalListNetworkState == null) {
            loadApprovalLevelDetails(moduleId, approvalLevel.id)
        } else if (approvalLevelUiData.approvalListNetworkState?.status == Status.SUCCESS) {
            itemBinding.recyclerView.visibility =
                if (itemBinding.recyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onTakeActionClicked(approval: BaseApproval, isCommentRequired: Boolean) {
        // The tag lookup keeps a second tap from opening another copy while the sheet is still
        // shown.
        val sheet = childFragmentManager.findFragmentByTag("approval_action_sheet")
        if (sheet == null || !sheet.isAdded) {
            ApprovalTakeActionBottomSheet.newInstance(
                getApprovalType(), moduleId, approval.approvalLevel.id, approval.id, isCommentRequired
            ).show(childFragmentManager, "approval_action_sheet")
        }
    }

    /**
     * Shows the approver's decision and comment in a read-only sheet.
     */
    override fun onApprovalItemClicked(approval: BaseApproval) {
        ApprovalCommentsBottomSheet().apply {
            arguments = Bundle().apply {
                putString("requesterName", approval.approver.name)
                putString("requesterEmailId", approval.approver.emailId)
                putString("photoUrl", approval.approver.photoUrl)
                putString("approvalDetails", approval.actionTakenOn?.displayValue)
                putString("approvalComments", approval.comments)
                // The flag is true only when the status name is exactly "Approved"; any other
                // status, including a differently cased one, gives false.
                putBoolean("approvalActionType", approval.status.name == "Approved")
            }
        }.show(childFragmentManager, null)
    }

    override fun onDelegateApprovalClicked(approval: BaseApproval) {
        // A missing display id is passed as an empty string.
        SelectUserForApprovalDelegationBottomSheet.newInstance(
            getApprovalType(),
            moduleId,
            emergencyChange,
            viewModel.isServiceRequest,
            approval.approvalLevel.id,
            approval.id,
            moduleDisplayId.orEmpty()
        ).show(childFragmentManager, null)
    }

    override fun onRevokeDelegationClicked(approval: BaseApproval) {
        // Same dialog as showDelegateConfirmation, but opened with no approver.
        DelegateApprovalConfirmationDialogFragment.newInstance(
            getApprovalType(), moduleId, approval.approvalLevel.id, approval.id, null, false
        ).show(childFragmentManager, null)
    }

    /**
     * Asks the requester for more information with a new need-info comment.
     */
    override fun onNeedMoreInfoClicked(approval: BaseApproval) {
        // Guarded by tag like onTakeActionClicked, so repeated taps open at most one comment
        // sheet.
        val sheet = childFragmentManager.findFragmentByTag("add_comment_for_need_info_dialog")
        if (sheet == null || !sheet.isAdded) {
            AddApprovalCommentReplyBottomSheetFragment.newInstance(
                approvalFrom,
                moduleId,
                approval.approvalLevel.id,
                approval.id,
                null,
                viewModel.currentTechnicianId
            ).show(childFragmentManager, "add_comment_for_need_info_dialog")
        }
    }

    /**
     * The result arrives through the view model's LiveData observed in handleObservers, not as a
     * return value.
     */
    fun loadApprovalLevels() {
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                viewModel.getRequestApprovalLevelList(
                    requestId = moduleId,
                    isApprovalLinksRequired = approvalLinksRequired
                )
            }
            ApprovalFrom.CHANGE -> {
                viewModel.getChangeApprovalLevelList(
                    changeId = moduleId
                )
            }
        }
    }

    /**
     * The module path name passed to every sheet and dialog opened from here.
     */
    fun getApprovalType() = when (approvalFrom) {
        ApprovalFrom.REQUEST -> "requests"
        ApprovalFrom.CHANGE -> "changes"
    }

    override fun onCommentSubmitted(
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String,
        comment: String?,
    ) {
        // The listener is notified first, and then every level is refetched; the comment's
        // arguments are not used to narrow the reload.
        levelListener?.onApproveClicked()
        loadApprovalLevels()
    }

    fun loadApprovalLevelDetails(
        requestId: String,
        approvalLevelId: String,
    ) {
        // requestId is passed as the change id for changes as well; loading progress is expected
        // to show up in that level's approvalListNetworkState, which onApprovalLevelClick reads.
        when (approvalFrom) {
            ApprovalFrom.REQUEST -> {
                viewModel.getRequestApprovalLevelDetailsAndApprovalList(
                    requestId = requestId,
                    approvalLevelId = approvalLevelId,
                    isApprovalLinksRequired = approvalLinksRequired
                )
            }
            ApprovalFrom.CHANGE -> {
                viewModel.fetchChangeApprovals(
                    changeId = requestId,
                    approvalLevelId = approvalLevelId
                )
            }
        }
    }

    override fun updateApprovalUi(
        approvalId: String,
        approved: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        canDelegate: Boolean
    ) {
        // Finds the first level whose approvals contain approvalId and reloads only that level's
        // details; if the list is not loaded or no level holds the id, nothing happens.
        viewModel.approvalLevelUiDataList.value
            ?.firstNotNullOfOrNull { level ->
                if (level.approvalList.any { it.approval.id == approvalId })
                    level
                else null
            }
            ?.approvalLevel
            ?.id
            ?.let { levelId ->
                loadApprovalLevelDetails(moduleId, levelId)
            }
    }

    companion object {
        /** The levels page of a request's approvals, with the arguments onCreate reads. */
        fun newInstance(
            approvalLinksRequired: Boolean,
            approvalFrom: ApprovalFrom,
            moduleItemId: String,
            moduleDisplayId: String,
            serviceRequest: Boolean,
            requesterId: String
        ) = ApprovalLevelsListFragment().apply {
            // Puts every key that onCreate's REQUEST branch requires; if approvalFrom is CHANGE
            // here, the missing "emergency_change" key is read as false.
            arguments = Bundle().apply {
                putString("approval_from", approvalFrom.name)
                putString("module_item_id", moduleItemId)
                putString("module_display_id", moduleDisplayId)
                putString("requester_id", requesterId)
                putBoolean("is_approval_links_required", approvalLinksRequired)
                putBoolean("is_service_request", serviceRequest)
            }
        }

        /** The levels page of a change's approvals, with the arguments onCreate reads. */
        fun newInstance(
            approvalFrom: ApprovalFrom,
            moduleItemId: String,
            moduleDisplayId: String,
            emergencyChange: Boolean
        ) = ApprovalLevelsListFragment().apply {
            // Has no "requester_id", so it works only with CHANGE; passing REQUEST would make
            // onCreate throw for the missing requester id.
            arguments = Bundle().apply {
                putString("approval_from", approvalFrom.name)
                putString("module_item_id", moduleItemId)
                putString("module_display_id", moduleDisplayId)
                putBoolean("emergency_change", emergencyChange)
            }
        }
    }
}
