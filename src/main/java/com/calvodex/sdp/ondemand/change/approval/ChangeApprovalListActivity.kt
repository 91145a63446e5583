/*
 * Shows the approval levels of one change in a swipe-to-refresh list and routes each tap to a
 * view-model load or to an approval dialog. The view model's LiveData drives the loading overlay,
 * the error view and the adapter. When a change stage is restored from saved state, that list is
 * narrowed to the stage's levels. Dialogs that attach to the fragment manager get this activity as
 * their listener. When an approval action finishes, only the approvals of the level that holds
 * that approval are reloaded.
 */
package com.calvodex.sdp.ondemand.change.approval

import adapters.ApprovalLevelListAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalLevelListResponse
import com.calvodex.sdp.ondemand.approval.model.ChangeApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.databinding.ActivityChangeApprovalListBinding
import dialogs.ApprovalActionListener
import dialogs.ApprovalCommentsDialog
import dialogs.ApprovalDetailsDialog
import dialogs.ApproverActionDialog
import dialogs.DelegateApproverListener
import dialogs.TakeActionDialog
import utils.orDefault
import viewmodels.ChangeApprovalViewModel

/**
 * Implements the swipe, adapter and dialog callback interfaces, so the list, the refresh gesture
 * and the dialogs all report back to this one instance.
 */
class ChangeApprovalListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    ApprovalLevelListAdapter.ApprovalLevelListener,
    ApprovalActionListener, DelegateApproverListener {

    /**
     * Read from the required "change_id" extra and passed as the change id to every load and
     * dialog below.
     */
    private lateinit var changeId: String
    private lateinit var changeDisplayId: String

    /**
     * Comes from the "emergency_change" extra, default false, and only selects the toolbar icon.
     */
    private var isEmergencyChange: Boolean = false

    private val viewModel: ChangeApprovalViewModel by viewModels()

    private lateinit var binding: ActivityChangeApprovalListBinding

    /**
     * Built when the activity is constructed, with this activity as listener, so level and
     * approval taps arrive in the override methods below.
     */
    private val adapter = ApprovalLevelListAdapter(this)
    /**
     * When non-null, the list observer keeps only levels of this stage; it is restored from and
     * saved under "change_stage".
     */
    private var changeStage: ChangeAllowedStagesListResponse.AllowedStage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hands this activity to the approval dialogs as their listener when they attach.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is TakeActionDialog -> fragment.approvalActionListener = this
                is ApproverActionDialog -> fragment.delegateApproverListener = this
            }
        }

        // Runs after the attach listener is registered because dialogs restored inside
        // super.onCreate attach there and must already receive their listeners.
        super.onCreate(savedInstanceState)
        binding = ActivityChangeApprovalListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before setupInitialUi, which reads changeDisplayId for the toolbar title.
        initialiseData()
        setupInitialUi(savedInstanceState)
        setupObserver()
        setupListeners()
    }

    private fun initialiseData() {
        // A missing extra throws and ends the activity instead of loading with no id.
        changeId = intent.getStringExtra("change_id")
            ?: throw IllegalArgumentException("Change Id cannot be null.")
        changeDisplayId = intent.getStringExtra("change_display_id")
            ?: throw IllegalArgumentException("Change Display Id cannot be null.")

        isEmergencyChange = intent.getBooleanExtra("emergency_change", false)
    }

    private fun setupInitialUi(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            changeStage = savedInstanceState.getParcelable("change_stage")
        }
        binding.ibBackArrow.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.tvToolBarTitle.text = getString(R.string.sdp_request_approvals_title, changeDisplayId)
        val toolbarIconResId = if (isEmergencyChange) {
            R.drawable.ic_change_emergency_icon
        } else {
            R.drawable.ic_change_icon
        }
        binding.tvToolBarTitle.setCompoundDrawablesWithIntrinsicBounds(toolbarIconResId, 0, 0, 0)
        binding.rvApprovalLevelList.adapter = adapter
    }

    private fun setupObserver() {
        viewModel.approvalLevelState.observe(this) {
            // True shows the loading overlay over the list; false or no value hides it.
            binding.layoutLoading.root.visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.approvalLevelList.observe(this) {
            // For example, with a stage whose internalName is "x", only levels whose
            // changeStage.internalName is "x" stay, and levels with a null changeStage are
            // dropped; an empty list or a null stage passes through unchanged.
            val filteredList = if (it.isNotEmpty() && changeStage != null) {
                it.filter { item ->
                    item.approvalLevel.changeStage?.internalName == changeStage!!.internalName
                }
            } else {
                it
            }
            adapter.submitList(filteredList)
        }

        viewModel.errorState.observe(this) {
            if (it) {
                binding.layoutErrorMessage.root.visibility = View.VISIBLE
                binding.layoutErrorMessage.tvMessage.text =
                    getString(R.string.sdp_request_error_msg_something_went_wrong)
                binding.layoutErrorMessage.clSubErrorMessage.visibility = View.GONE
            } else {
                binding.layoutErrorMessage.root.visibility = View.GONE
            }
            // The refresh spinner is only set here: it stays on only while the error state is true
            // and loading is also true, and any other error-state value turns it off.
            binding.srlApprovalLevelList.isRefreshing =
                it && viewModel.approvalLevelState.value == true
        }
    }

    private fun setupListeners() {
        binding.srlApprovalLevelList.setOnRefreshListener(this)
        // Loads only while the loading state has never emitted, so a recreated activity whose view
        // model survived reuses its data rather than fetching again.
        if (viewModel.approvalLevelState.value == null) {
            viewModel.loadApprovalLevels(changeId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("change_stage", changeStage)
    }

    override fun onRefresh() {
        viewModel.loadApprovalLevels(changeId)
    }

    override fun onApprovalLevelClicked(approvalLevel: ChangeApprovalLevelListResponse.ChangeApprovalLevel) {
        viewModel.loadApprovals(changeId, approvalLevel.id)
    }

    override fun onTakeActionClicked(approval: ChangeApprovalListResponse.Approval) {
        val loggedInUserEmailId = AppDelegate.instance.getLoggedInUserEmailId()
        // Action is offered only when the approver's email equals the logged-in user's and the
        // status name is exactly "Pending Approval"; every other case shows a snackbar.
        if (approval.approver.emailId == loggedInUserEmailId &&
            (approval.status.name == "Pending Approval" )
        ) {
            val fragment = supportFragmentManager.findFragmentByTag("approval_take_action_dialog")
            // The tag lookup keeps a second tap from stacking another action dialog while one is
            // shown.
            if (fragment == null || fragment.isAdded.not()) {
                TakeActionDialog.newInstance(
                    "changes",
                    changeId,
                    approval.approvalLevel.id,
                    false,
                    approval.id
                ).show(supportFragmentManager, "approval_take_action_dialog")
            }
        } else {
            showSnackbar(binding.root, R.string.sdp_request_approvals_no_action_message)
        }
    }

    override fun onDelegateApproverSelected(
        user: DelegateApproverListResponse.Approver,
        approvalType: String,
        requestOrChangeId: String,
        approvalLevelId: String,
        approvalId: String,
    ) {
        // Opens a new action dialog with the chosen delegate; it passes this activity's changeId
        // and ignores the requestOrChangeId argument.
        ApproverActionDialog.newInstance("changes", changeId, approvalLevelId, approvalId, user,false).show(supportFragmentManager, null)
    }

    override fun onDelegateApprovalClicked(approval: ChangeApprovalListResponse.Approval) {
        ApproverActionDialog.newInstance("changes", changeId, approval.approvalLevel.id, approval.id, null,false).show(supportFragmentManager, null)
    }

    override fun onApprovalStatusClicked(approval: ChangeApprovalListResponse.Approval) {
        // Only "Approved" or "Denied" approvals open the details dialog; for other statuses the
        // tap does nothing.
        if (approval.status.name == "Approved" || approval.status.name == "Denied"){
            val fragment = supportFragmentManager.findFragmentByTag("approval_comments_dialog")
            if (fragment == null || fragment.isAdded.not()) {
                ApprovalDetailsDialog.newInstance(
                    signatory = approval.approver.name,
                    signatoryEmailId = approval.approver.emailId,
                    picUrl = approval.approver.photoUrl,
                    actionTakenOn = approval.actionTakenOn?.displayValue.orDefault("-"),
                    isApproved = approval.status.name == "Approved",
                    comments = approval.comments.orDefault("")
                ).show(supportFragmentManager, "approval_comments_dialog")
            }

        }
    }

    override fun onApprovalCommentsClicked(approval: ChangeApprovalListResponse.Approval) {
        ApprovalCommentsDialog.newInstance(
            module = "changes",
            requestOrChangeId = changeId,
            approvalLevelId = approval.approvalLevel.id,
            approvalId = approval.id,
            isApproved = false,
            approvalLevel = changeDisplayId
        ).show(supportFragmentManager, null)
    }

    override fun onApproverSelected(user: DelegateApproverListResponse.Approver) {

    }

    override fun onApprovalActionCompleted(
        approvalId: String,
        isApproved: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        isDelegated: Boolean,
    ) {
        // Searches the current levels for the one whose approval list contains approvalId; if none
        // matches, or the list has no value, nothing is reloaded.
        val uiData = viewModel.approvalLevelList.value.orEmpty()
            .firstOrNull { data -> data.approvalList.any { it.approval.id == approvalId } }
        val approvalLevel = uiData
            ?.approvalLevel
        approvalLevel?.run { viewModel.loadApprovals(changeId, id) }
    }

    /**
     * Narrows the current list to the given stage by internalName without storing it in
     * changeStage, so the next list emission is filtered by changeStage again; a null list value
     * submits null.
     */
    fun z2(stage: ChangeAllowedStagesListResponse.AllowedStage) {
        val approvalList = viewModel.approvalLevelList.value
        val filteredList =
            approvalList?.filterTo(ArrayList()) { it.approvalLevel.changeStage?.internalName == stage.internalName }
        adapter.submitList(filteredList)
    }

}
