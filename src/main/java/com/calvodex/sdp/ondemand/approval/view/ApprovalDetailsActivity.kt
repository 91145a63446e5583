package com.calvodex.sdp.ondemand.approval.view

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.MenuItemCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.bottomappbar.BottomAppBar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalDataHolder
import com.calvodex.sdp.ondemand.approval.model.ApprovalListResponse
import com.calvodex.sdp.ondemand.approval.model.DelegateApproverListResponse
import com.calvodex.sdp.ondemand.approval.viewmodel.ApprovalViewModel
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.conversation.model.ConversationFrom
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.databinding.ActivityApprovalRequestDetailsBinding
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesSectionAdapter
import com.calvodex.sdp.ondemand.requests.properties.viewmodel.RequestPropertiesViewModel
import com.calvodex.sdp.ondemand.utils.ApprovalPropertiesAdapter
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.IApprovalPropertiesClickListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.getColorFromAttr
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * Displays the details of an approval item for [approvalDetails.approvalType].
 */
class ApprovalDetailsActivity : BaseActivity(), IShowConfirmationDialogBox, IApprovalUiUpdater, IApprovalPropertiesClickListener {

    /**
     * Set to true by updateApprovalUi when an action completes without finishing the screen, and
     * kept across recreation by onSaveInstanceState and onRestoreInstanceState under the key
     * "refreshPendingApprovalList".
     */
    var refreshPendingApprovalList = false
    /**
     * Assigned in onCreate from the intent. Its mutable fields (approverName, isDelegated,
     * isDelegateTo, delegatedApproverName) are rewritten by updateApprovalUi and read back by
     * getDelegationInfoText and the visibility helpers.
     */
    lateinit var approvalDetails: ApprovalDataHolder
    lateinit var binding: ActivityApprovalRequestDetailsBinding
    /**
     * Both view models come from viewModels(), so they are scoped to this activity and outlive a
     * configuration change. That is why onCreate copies intent flags only when savedInstanceState
     * is null and skips a new load when a state value is already present.
     */
    val approvalViewModel: ApprovalViewModel by viewModels()
    val requestPropertiesViewModel: RequestPropertiesViewModel by viewModels()
    /**
     * Created only by setupPropertiesRecyclerView for releases, changes and purchase_orders; each
     * such call replaces it with a new adapter, and reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var releaseDetailsAdapter: ApprovalPropertiesAdapter
    /**
     * The "requests" branch of setupPropertiesRecyclerView reads this field, so it has to be
     * initialised before that branch runs or the lateinit access throws.
     */
    lateinit var requestPropertiesSectionAdapter: RequestPropertiesSectionAdapter
    /**
     * Registered as a property initialiser, so registration happens while the activity is
     * constructed, before it reaches STARTED as registerForActivityResult requires; results are
     * delivered to ApprovalDetailsTabCallback, which is given this activity.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ApprovalDetailsTabCallback(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both listeners are added before super.onCreate; the fragment attach listener therefore
        // also sees fragments that the fragment manager restores during super.onCreate after
        // recreation.
        onBackPressedDispatcher.addCallback(this, ApprovalDetailsBackCallback(this))
        supportFragmentManager.addFragmentOnAttachListener(ApprovalFragmentAttachListener(this, 0))
        super.onCreate(savedInstanceState)
        // The binding must be set as content view before any binding field is touched below, since
        // all later steps in onCreate write to these views.
        binding = ActivityApprovalRequestDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // requireNotNull throws IllegalArgumentException with this message when the extra is
        // missing, so callers must always put the holder under
        // "request_or_change_approval_details".
        approvalDetails =
            requireNotNull(intent.getParcelableExtra<ApprovalDataHolder>("request_or_change_approval_details")) {
                "Approval details cannot be null."
            }
        // Only on first creation: after recreation the view model still holds these flags,
        // including changes made by updateApprovalUi, and re-reading the intent would overwrite
        // them with the launch values. Every missing extra reads as false.
        if (savedInstanceState == null) {
            approvalViewModel.showDelegation =
                intent.getBooleanExtra("show_delegation", false)
            approvalViewModel.showTakeAction =
                intent.getBooleanExtra("show_take_action", false)
            approvalViewModel.showRevokeDelegation =
                intent.getBooleanExtra("show_revoke_delegation", false)
            approvalViewModel.showRemoveDelegation =
                intent.getBooleanExtra("show_remove_delegation", false)
            approvalViewModel.showNoActionRequired =
                intent.getBooleanExtra("show_no_action_required", false)
        }
        // The BottomAppBar acts as the action bar, so the menu inflated in onCreateOptionsMenu is
        // shown in it.
        setSupportActionBar(findViewById<BottomAppBar>(R.id.bottomAppBar))
        // The title is the approvals_request_no string formatted with displayId.
        binding.tvApprovalTitle.text =
            getString(R.string.approvals_request_no, approvalDetails.displayId)
        // Picks the start icon of the title by type and flag; for example a change with
        // isEmergencyChangeOrRelease true gets mychanges_criticalpriority, a normal change
        // mychanges_normalpriority. Any other approvalType leaves the title without an icon.
        when (approvalDetails.approvalType) {
            "requests" -> {
                binding.tvApprovalTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (approvalDetails.isServiceRequest) R.drawable.approval_item_service_request_icon
                    else R.drawable.approval_item_request_icon, 0, 0, 0
                )
            }

            "changes" -> {
                binding.tvApprovalTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (approvalDetails.isEmergencyChangeOrRelease) R.drawable.mychanges_criticalpriority
                    else R.drawable.mychanges_normalpriority, 0, 0, 0
                )
            }

            "releases" -> {
                binding.tvApprovalTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (approvalDetails.isEmergencyChangeOrRelease) R.drawable.ic_vector_urgent_icon
                    else R.drawable.ic_vector_product, 0, 0, 0
                )
            }

            "purchase_orders" -> {
                binding.tvApprovalTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_vector_purchase_order_icon, 0, 0, 0
                )
            }
        }
        // Exactly one of the three property containers is made visible per known type; releases
        // and changes share one container. An unknown type leaves the layout's own visibility
        // values untouched.
        when (approvalDetails.approvalType) {
            "requests" -> {
                binding.clRequestPropertiesMessageContainer.visibility = View.VISIBLE
                binding.clReleaseChangePropertiesMessageContainer.visibility = View.GONE
                binding.clPurchaseOrderPropertiesMessageContainer.visibility = View.GONE
            }
            "releases", "changes" -> {
                binding.clRequestPropertiesMessageContainer.visibility = View.GONE
                binding.clReleaseChangePropertiesMessageContainer.visibility = View.VISIBLE
                binding.clPurchaseOrderPropertiesMessageContainer.visibility = View.GONE
            }
            "purchase_orders" -> {
                binding.clRequestPropertiesMessageContainer.visibility = View.GONE
                binding.clReleaseChangePropertiesMessageContainer.visibility = View.GONE
                binding.clPurchaseOrderPropertiesMessageContainer.visibility = View.VISIBLE
            }
        }

        // The take action FAB and the retry button (below) both use ApprovalDetailsClickListener,
        // each created with its own number.
        binding.approvalTakeActionFab.setOnClickListener(ApprovalDetailsClickListener(this, 0))

        // Each observer is tied to this activity's lifecycle; the five ApprovalDetailsCallback
        // instances differ only in the number passed, while loadingState goes to
        // handleNetworkState and requestState to handleRequestApiNetworkState.
        approvalViewModel.approvalDetails.observe(this, ApprovalDetailsCallback(this, 1))
        approvalViewModel.releaseApprovals.observe(this, ApprovalDetailsCallback(this, 2))
        approvalViewModel.releaseDetails.observe(this, ApprovalDetailsCallback(this, 3))
        approvalViewModel.purchaseOrderApprovals.observe(this, ApprovalDetailsCallback(this, 4))
        approvalViewModel.loadingState.observe(this, ::handleNetworkState)
        requestPropertiesViewModel.metaInfoState.observe(this, ApprovalDetailsCallback(this, 5))
        requestPropertiesViewModel.requestState.observe(this, ::handleRequestApiNetworkState)

        binding.btnRetry.setOnClickListener(ApprovalDetailsClickListener(this, 5))

        // Each type starts at most one load: a null state value means this view model has not
        // loaded yet, so a rotation reuses the existing result instead of fetching again.
        if (approvalDetails.approvalType == "changes") {
            if (approvalViewModel.loadingState.value == null) {
                approvalViewModel.getChangeApprovalDetail(approvalDetails.moduleId)
            }
        } else if (approvalDetails.approvalType == "requests") {
            // requestId is set before the guard, so it is also present on the view model after
            // recreation when no new load is started.
            requestPropertiesViewModel.requestId = approvalDetails.moduleId
            if (requestPropertiesViewModel.requestState.value == null) {
                // The DAO count is read directly here in onCreate; a non-zero count loads UDF
                // fields from the local database, a count of zero fetches meta info from the
                // server. databaseManager!! throws NullPointerException if the view model has no
                // database manager.
                val requestMetaInfoCount =
                    requestPropertiesViewModel.databaseManager!!.requestMetaInfoDao().getCount()
                if (requestMetaInfoCount != 0) {
                    requestPropertiesViewModel.getRequestUdfFieldsFromDb()
                } else {
                    requestPropertiesViewModel.getRequestMetaInfoFromServer()
                }
            }
        } else if (approvalDetails.approvalType == "releases") {
            if (approvalViewModel.loadingState.value == null) {
                approvalViewModel.getReleaseDetails(approvalDetails.moduleId)
            }
        } else if (approvalDetails.approvalType == "purchase_orders") {
            if (approvalViewModel.loadingState.value == null) {
                approvalViewModel.getPurchaseOrderApprovalDetail(approvalDetails.moduleId)
            }
        }
    }

    /*
    From Fragment listener (IApprovalUiUpdater)
    Called after an approval action to update the delegation state and UI
    */
    override fun updateApprovalUi(
        approvalId: String,
        isActionTaken: Boolean,
        approver: ApprovalListResponse.Approval.Approver,
        originalApprover: ApprovalListResponse.Approval.OriginalApprover?,
        shouldRefreshApprovals: Boolean
    ) {
        // After an action the flags become showTakeAction false, showDelegation false,
        // showRevokeDelegation true, showRemoveDelegation true; with isActionTaken false they are
        // the reverse. configureMenuItems and updateTakeActionFabVisibility read these values
        // later.
        approvalViewModel.showTakeAction = isActionTaken.not()
        approvalViewModel.showDelegation = approvalViewModel.showTakeAction
        approvalViewModel.showRevokeDelegation = isActionTaken
        approvalViewModel.showRemoveDelegation = isActionTaken

        // With shouldRefreshApprovals the screen returns RESULT_OK carrying
        // "approval_list_refresh" = true and closes, so none of the holder or view updates below
        // run.
        if (shouldRefreshApprovals) {
            val data = Intent().apply {
                putExtra("approval_list_refresh", true)
            }
            setResult(RESULT_OK, data)
            finish()
        } else {
            // The technician id is turned into a String for comparison with approver ids; when
            // getTechnicianOrRequesterInfo() returns null the safe call gives null and toString()
            // yields the text "null".
            val userPermissionsResponse =
                PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid.toString()
            approvalDetails.approverName = approver.name
            // The item counts as delegated exactly when the action reports an original approver.
            approvalDetails.isDelegated = originalApprover != null
            if (approvalDetails.isDelegated) {
                // Example: originalApprover id "5", approver id "9". If the current user is "5",
                // isDelegateTo is true and delegatedApproverName is the approver's name; if the
                // user is "9", isDelegateTo is false and the name is the original approver's.
                val isActualDelegatedPerson = originalApprover?.id == userPermissionsResponse
                val isDelegationReceiverPerson = approver.id == userPermissionsResponse
                approvalDetails.isDelegateTo =
                    isActualDelegatedPerson && isDelegationReceiverPerson.not()
                // The elvis applies only to the else branch, so a null original approver name
                // becomes "" there.
                approvalDetails.delegatedApproverName =
                    if (isActualDelegatedPerson && isDelegationReceiverPerson.not()) approver.name else originalApprover?.name
                        ?: ""
            } else {
                approvalDetails.delegatedApproverName = ""
            }

            // For the item's type, the delegate text is shown and filled from
            // getDelegationInfoText, the no-action-required text is hidden, and the surrounding
            // container follows shouldShowDelegationInfo.
            when (approvalDetails.approvalType) {
                "requests" -> {
                    binding.reqApprovalDetailDelegateInfo.visibility = View.VISIBLE
                    binding.layReqDelegationInfo.visibility =
                        if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                    binding.reqApprovalDetailDelegateInfo.text = getDelegationInfoText()
                    binding.reqApprovalDetailDelegateInfoNoActionRequired.visibility = View.GONE
                }
                "releases", "changes" -> {
                    binding.changeApprovalDetailDelegateInfo.visibility = View.VISIBLE
                    binding.layChangeDelegationInfo.visibility =
                        if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                    binding.changeApprovalDetailDelegateInfo.text = getDelegationInfoText()
                    binding.changeApprovalDetailDelegateInfoNoActionRequired.visibility = View.GONE
                }
                "purchase_orders" -> {
                    binding.tvPurchaseOrderDelegateInfo.visibility = View.VISIBLE
                    binding.layPurchaseOrderDelegationInfo.visibility =
                        if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                    binding.tvPurchaseOrderDelegateInfo.text = getDelegationInfoText()
                    binding.tvPurchaseOrderNoActionRequiredInfo.visibility = View.GONE
                }
            }

            // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu, which runs
            // configureMenuItems with the flags set above and also updates the FAB label.
            refreshPendingApprovalList = true
            invalidateOptionsMenu()
        }
    }

    /**
     * isDelegateTo true selects approval_list_delegate_info, otherwise approval_list_delegated_to;
     * both are formatted with delegatedApproverName, which may be "".
     */
    fun getDelegationInfoText(): String {
        return if (approvalDetails.isDelegateTo) getString(
            R.string.approval_list_delegate_info, approvalDetails.delegatedApproverName
        )
        else getString(R.string.approval_list_delegated_to, approvalDetails.delegatedApproverName)
    }

    /**
     * The delegation container is shown when either the no-action-required flag or the delegated
     * state holds; both false hides it.
     */
    fun shouldShowDelegationInfo(): Boolean =
        (approvalViewModel.showNoActionRequired || approvalDetails.isDelegated)

    /**
     * Shows the loading view, the approval details or the error message with its image
     * depending on the [NetworkState] of [loadingState].
     *
     * @param loading The [NetworkState] of [loadingState]
     */
    fun handleNetworkState(loading: NetworkState) {
        when (loading.status) {
            Status.RUNNING -> {
                // In every branch exactly one of content, progress and message panels ends up
                // visible.
                binding.nsvApprovalTabs.visibility = View.GONE
                binding.clMessageParent.root.visibility = View.GONE
                binding.pbLoading.root.visibility = View.VISIBLE
            }

            Status.SUCCESS -> {
                binding.nsvApprovalTabs.visibility = View.VISIBLE
                binding.pbLoading.root.visibility = View.GONE
                binding.clMessageParent.root.visibility = View.GONE
            }

            // Failure, empty and no-network states show the message and image carried by the
            // NetworkState instead of the content.
            Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                binding.nsvApprovalTabs.visibility = View.GONE
                binding.pbLoading.root.visibility = View.GONE
                binding.clMessageParent.root.visibility = View.VISIBLE
                // The message panel takes its text and image straight from the NetworkState, so
                // each failure kind must carry both.
                binding.clMessageParent.tvErrorMessage.text = loading.message
                binding.clMessageParent.svgMessage.setImageResource(loading.imageRes)
            }

            // LOGOUT ends the session through showLogoutDialog with the state's message.
            Status.LOGOUT -> showLogoutDialog(loading.message, true)
        }
    }

    /**
     * The count is passed through orDefault with "0"; an approvalType outside the four known ones
     * leaves all count widgets unchanged.
     */
    fun showApprovalCount(count: String) {
        val zeroApprovalsText = "0"
        when (approvalDetails.approvalType) {
            "requests" -> {
                binding.vCountWidgetRequests.tvCount.visibility = View.VISIBLE
                binding.vCountWidgetRequests.tvCount.text =
                    count.orDefault(zeroApprovalsText)
            }

            "releases", "changes" -> {
                binding.vCountWidgetReleaseChanges.tvCount.visibility = View.VISIBLE
                binding.vCountWidgetReleaseChanges.tvCount.text =
                    count.orDefault(zeroApprovalsText)
            }

            "purchase_orders" -> {
                binding.vCountWidgetPo.tvCount.visibility = View.VISIBLE
                binding.vCountWidgetPo.tvCount.text = count.orDefault(zeroApprovalsText)
            }
        }
    }

    /**
     * Switches on the given type rather than on approvalDetails. Example: delegated and
     * no-action-required gives container, both texts and the spacer visible; not delegated with
     * no-action-required gives container and no-action text only; both false hides the container.
     */
    fun updateDelegationInfoVisibility(type: String) {
        val isShowNoActionRequired =
            approvalDetails.isDelegated && approvalViewModel.showNoActionRequired
        when (type) {
            "requests" -> {
                binding.layReqDelegationInfo.visibility =
                    if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                binding.reqApprovalDetailDelegateInfoNoActionRequired.visibility =
                    if (approvalViewModel.showNoActionRequired) View.VISIBLE else View.GONE
                binding.reqApprovalDetailDelegateInfo.visibility =
                    if (approvalDetails.isDelegated) View.VISIBLE else View.GONE

                binding.reqDelegationInfoSpace.visibility =
                    if (isShowNoActionRequired) View.VISIBLE else View.GONE

                // The delegate text is only rebuilt when it is visible, so getDelegationInfoText
                // is not evaluated for a non-delegated item.
                if (binding.reqApprovalDetailDelegateInfo.isVisible) {
                    binding.reqApprovalDetailDelegateInfo.text = getDelegationInfoText()
                }
            }

            "releases", "changes" -> {
                binding.layChangeDelegationInfo.visibility =
                    if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                binding.changeApprovalDetailDelegateInfoNoActionRequired.visibility =
                    if (approvalViewModel.showNoActionRequired) View.VISIBLE else View.GONE
                binding.changeApprovalDetailDelegateInfo.visibility =
                    if (approvalDetails.isDelegated) View.VISIBLE else View.GONE
                binding.changeDelegationInfoSpace.visibility =
                    if (isShowNoActionRequired) View.VISIBLE else View.GONE

                if (binding.changeApprovalDetailDelegateInfo.isVisible) {
                    binding.changeApprovalDetailDelegateInfo.text = getDelegationInfoText()
                }
            }

            "purchase_orders" -> {
                binding.layPurchaseOrderDelegationInfo.visibility =
                    if (shouldShowDelegationInfo()) View.VISIBLE else View.GONE
                binding.tvPurchaseOrderNoActionRequiredInfo.visibility =
                    if (approvalViewModel.showNoActionRequired) View.VISIBLE else View.GONE
                binding.tvPurchaseOrderDelegateInfo.visibility =
                    if (approvalDetails.isDelegated) View.VISIBLE else View.GONE
                binding.spacePurchaseOrderDelegationInfo.visibility =
                    if (isShowNoActionRequired) View.VISIBLE else View.GONE

                if (binding.tvPurchaseOrderDelegateInfo.isVisible) {
                    binding.tvPurchaseOrderDelegateInfo.text = getDelegationInfoText()
                }
            }
        }
    }

    /**
     * The FAB stays visible both before an action (showTakeAction) and after it
     * (showRevokeDelegation), and is hidden only when both are false.
     */
    fun updateTakeActionFabVisibility() {
        val shouldShowFab =
            approvalViewModel.showRevokeDelegation || approvalViewModel.showTakeAction
        binding.approvalTakeActionFab.visibility = if (shouldShowFab) View.VISIBLE else View.GONE
    }

    /**
     * true shows the take_action label, false the approvals_no_action_required label;
     * configureMenuItems passes the negation of showRevokeDelegation.
     */
    fun setTakeActionFabText(isTakeActionText: Boolean) {
        binding.approvalTakeActionFab.setText(if (isTakeActionText) R.string.take_action else R.string.approvals_no_action_required)
    }

    /**
     * Called from both onCreateOptionsMenu and onPrepareOptionsMenu, so each menu invalidation
     * reapplies visibility from the current flags. findItem with ?. skips any item the menu lacks.
     */
    fun configureMenuItems(menu: Menu) {
        when (approvalDetails.approvalType) {
            "requests" -> {
                menu.findItem(R.id.menu_request_conversation)?.isVisible = true
                menu.findItem(R.id.menu_change_conversation)?.isVisible = false
                menu.findItem(R.id.menu_release_conversation)?.isVisible = false
                menu.findItem(R.id.menu_po_conversation)?.isVisible = false
                menu.findItem(R.id.menu_show_more)?.isVisible = false
                menu.findItem(R.id.menu_view_request)?.isVisible = true
                menu.findItem(R.id.menu_view_change)?.isVisible = false
                // Remove delegation is always shown for requests, changes and unknown types, while
                // releases and purchase orders tie it to showDelegation or showRemoveDelegation.
                menu.findItem(R.id.menu_remove_delegation)?.isVisible = true
            }
            "releases" -> {
                menu.findItem(R.id.menu_request_conversation)?.isVisible = false
                menu.findItem(R.id.menu_change_conversation)?.isVisible = false
                menu.findItem(R.id.menu_release_conversation)?.isVisible = false
                menu.findItem(R.id.menu_po_conversation)?.isVisible = false
                menu.findItem(R.id.menu_show_more)?.isVisible = false
                menu.findItem(R.id.menu_view_request)?.isVisible = false
                menu.findItem(R.id.menu_view_change)?.isVisible = false
                menu.findItem(R.id.menu_remove_delegation)?.isVisible =
                    approvalViewModel.showDelegation || approvalViewModel.showRemoveDelegation
            }
            "changes" -> {
                // Changes reuse the request conversation item; onOptionsItemSelected branches on
                // approvalType to open the change conversation for it.
                menu.findItem(R.id.menu_request_conversation)?.isVisible = true
                menu.findItem(R.id.menu_change_conversation)?.isVisible = false
                menu.findItem(R.id.menu_release_conversation)?.isVisible = false
                menu.findItem(R.id.menu_po_conversation)?.isVisible = false
                menu.findItem(R.id.menu_show_more)?.isVisible = false
                menu.findItem(R.id.menu_view_request)?.isVisible = false
                menu.findItem(R.id.menu_view_change)?.isVisible = true
                menu.findItem(R.id.menu_remove_delegation)?.isVisible = true
            }
            "purchase_orders" -> {
                menu.findItem(R.id.menu_request_conversation)?.isVisible = false
                menu.findItem(R.id.menu_change_conversation)?.isVisible = false
                menu.findItem(R.id.menu_release_conversation)?.isVisible = false
                menu.findItem(R.id.menu_po_conversation)?.isVisible = false
                menu.findItem(R.id.menu_show_more)?.isVisible = false
                menu.findItem(R.id.menu_view_request)?.isVisible = false
                menu.findItem(R.id.menu_view_change)?.isVisible = false
                menu.findItem(R.id.menu_remove_delegation)?.isVisible =
                    approvalViewModel.showDelegation || approvalViewModel.showRemoveDelegation
            }
            else -> {
                menu.findItem(R.id.menu_request_conversation)?.isVisible = false
                menu.findItem(R.id.menu_change_conversation)?.isVisible = false
                menu.findItem(R.id.menu_release_conversation)?.isVisible = false
                menu.findItem(R.id.menu_po_conversation)?.isVisible = false
                menu.findItem(R.id.menu_show_more)?.isVisible = false
                menu.findItem(R.id.menu_view_request)?.isVisible = false
                menu.findItem(R.id.menu_view_change)?.isVisible = false
                menu.findItem(R.id.menu_remove_delegation)?.isVisible = true
            }
        }
        // These two items and the FAB label depend only on the flags, the same for every type.
        menu.findItem(R.id.menu_show_delegation)?.isVisible = approvalViewModel.showDelegation
        menu.findItem(R.id.menu_revoke_delegation)?.isVisible =
            approvalViewModel.showRemoveDelegation
        setTakeActionFabText(approvalViewModel.showRevokeDelegation.not())

        // Only requests and changes tint icons with the theme's colorPrimary, resolved through
        // getColorFromAttr; other types keep the menu's own tint.
        if (approvalDetails.approvalType == "requests") {
            val iconColor = ColorStateList.valueOf(
                getColorFromAttr(
                    this,
                    com.google.android.material.R.attr.colorPrimary
                )
            )
            MenuItemCompat.setIconTintList(
                menu.findItem(R.id.menu_request_conversation), iconColor
            )
            MenuItemCompat.setIconTintList(
                menu.findItem(R.id.menu_show_delegation), iconColor
            )
        } else if (approvalDetails.approvalType == "changes") {
            val iconColor = ColorStateList.valueOf(
                getColorFromAttr(
                    this,
                    com.google.android.material.R.attr.colorPrimary
                )
            )
            MenuItemCompat.setIconTintList(
                menu.findItem(R.id.menu_view_change), iconColor
            )
        }
    }

    /**
     * Every type uses the same rvReleaseChangesProperties list. Requests get a two-column vertical
     * staggered grid with requestPropertiesSectionAdapter; the other known types get a linear list
     * with a new ApprovalPropertiesAdapter that receives this activity.
     */
    fun setupPropertiesRecyclerView(type: String) {
        when (type) {
            "releases", "changes" -> {
                releaseDetailsAdapter = ApprovalPropertiesAdapter(this)
                with(binding.rvReleaseChangesProperties) {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(this@ApprovalDetailsActivity)
                    adapter = releaseDetailsAdapter
                }
            }
            "requests" -> {
                with(binding.rvReleaseChangesProperties) {
                    visibility = View.VISIBLE
                    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    adapter = requestPropertiesSectionAdapter
                }
            }
            "purchase_orders" -> {
                releaseDetailsAdapter = ApprovalPropertiesAdapter(this)
                with(binding.rvReleaseChangesProperties) {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(this@ApprovalDetailsActivity)
                    adapter = releaseDetailsAdapter
                }
            }
        }
    }

    /**
     * Inflates the approval details menu and sets the visibility of its items.
     *
     * @param menu The options menu in which you place your items.
     * @return True to display the menu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_approvals_details, menu)
        // Visibility is applied right after inflation so the first shown menu already matches the
        // flags.
        configureMenuItems(menu)
        return true
    }

    /**
     * Handles the conversation, delegation and details menu actions.
     *
     * @param item The menu item that was selected.
     * @return The result of the superclass implementation
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item, handled here or not, ends by returning the superclass result.
        when (item.itemId) {
            R.id.menu_revoke_delegation -> {
                showRevokeDelegationConfirmation()
            }
            R.id.menu_show_delegation -> {
                showSelectUserDialogFragment()
            }
            R.id.menu_request_conversation -> {
                // For requests the conversation needs request details from a successful
                // requestState; without them a snackbar with error_no_network is shown instead.
                // Changes open directly, and other types do nothing.
                val approvalType = approvalDetails.approvalType
                if (approvalType == "requests") {
                    val requestDetailsResponse = if (requestPropertiesViewModel.requestState.value?.status == Status.SUCCESS) requestPropertiesViewModel.requestDetails else null
                    if (requestDetailsResponse != null) {
                        startActivity(
                            Intent(this, ConversationListActivity::class.java).apply {
                                putExtra(
                                    "conversation_from",
                                    ConversationFrom.REQUEST.ordinal
                                )
                                putExtra(
                                    "request_id", approvalDetails.moduleId
                                )
                                // Kotlin == on two nulls is true, so a missing requester id and a
                                // missing user id also yield true.
                                putExtra(
                                    "is_technician_requester_for_request",
                                    requestDetailsResponse.requester?.id
                                            == AppDelegate.getInstance().userDetails?.id
                                )
                                putExtra(
                                    "request_display_id",
                                    approvalDetails.displayId
                                )
                                putExtra(
                                    "template_id",
                                    requestDetailsResponse.template?.id
                                )
                                putExtra(
                                    "template_name",
                                    requestDetailsResponse.template?.name
                                )
                                putExtra(
                                    "request_display_id",
                                    approvalDetails.displayId
                                )
                                putExtra(
                                    "request_type",
                                    approvalDetails.isServiceRequest
                                )
                                putExtra(
                                    "request_status",
                                    SDPUtil.toSDPObject(requestDetailsResponse.status)
                                )
                                // The cancelled check is a case-sensitive contains on
                                // internalName; a null status or internalName makes that part
                                // false, leaving isTrashed to decide.
                                putExtra(
                                    "is_request_cancelled_or_trashed",
                                    requestDetailsResponse.status?.internalName?.contains(
                                        "Canceled"
                                    ) == true || requestDetailsResponse.isTrashed
                                )
                            }
                        )
                    } else {
                        showSnackbar(binding.approvalTakeActionFab, getString(R.string.error_no_network))
                    }
                } else if (approvalType == "changes") {
                    startActivity(Intent(
                        this, ConversationListActivity::class.java
                    ).apply {
                        putExtra(
                            "conversation_from", ConversationFrom.CHANGE.ordinal
                        )
                        // The change conversation gets only ids and the emergency flag from the
                        // holder, with no check of any loading state.
                        putExtra("change_id", approvalDetails.moduleId)
                        putExtra("change_display_id", approvalDetails.displayId)
                        putExtra(
                            "emergency_change",
                            approvalDetails.isEmergencyChangeOrRelease
                        )
                    })
                }
            }
            R.id.menu_view_request -> {
                val requestId = approvalDetails.moduleId
                startActivity(Intent(this, RequestDetailActivity::class.java).apply {
                    putExtra("request_id", requestId)
                    // Opens request details with is_online_data set to true.
                    putExtra("is_online_data", true)
                })
            }

            R.id.menu_view_change -> {
                val changeId = approvalDetails.moduleId
                startActivity(Intent(this, ChangeDetailActivity::class.java).apply {
                    putExtra("change_id", changeId)
                })
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * approverEvent is reset to null before the dialog opens so it carries no earlier value; this
     * variant passes no approver and true as the last argument.
     */
    private fun showRevokeDelegationConfirmation() {
        approvalViewModel.approverEvent.value = null
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalDetails.approvalType,
            approvalDetails.moduleId,
            approvalDetails.approvalLevelId,
            approvalDetails.approvalId,
            null,
            true
        ).show(supportFragmentManager, null)
    }

    /**
     * A null displayId is passed to the bottom sheet as "".
     */
    private fun showSelectUserDialogFragment() {
        val selectUserForApprovalDelegationBottomSheet =
            SelectUserForApprovalDelegationBottomSheet.newInstance(
                approvalDetails.approvalType,
                approvalDetails.moduleId,
                approvalDetails.isEmergencyChangeOrRelease,
                approvalDetails.isServiceRequest,
                approvalDetails.approvalLevelId,
                approvalDetails.approvalId,
                approvalDetails.displayId ?: ""
            )
        selectUserForApprovalDelegationBottomSheet.show(
            supportFragmentManager, null
        )
    }

    /**
     * Called whenever the custom menu items are about to be visible
     *
     * @param menu The options menu as last shown or first initialized by onCreateOptionsMenu().
     * @return True if the menu should be displayed, False otherwise
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs each time the menu is prepared, including after invalidateOptionsMenu from
        // updateApprovalUi.
        configureMenuItems(menu)
        return true
    }

    /**
     * Keeps whether the pending approval list needs a refresh.
     *
     * @param outState Bundle in which to place your saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved after the superclass state; read back in onRestoreInstanceState.
        outState.putBoolean(
            "refreshPendingApprovalList", refreshPendingApprovalList
        )
    }

    /**
     * Restores whether the pending approval list needs a refresh.
     *
     * @param savedInstanceState the data most recently supplied in onSaveInstanceState()
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getBoolean yields false when the key is missing from the bundle.
        refreshPendingApprovalList =
            savedInstanceState.getBoolean("refreshPendingApprovalList")
    }

    /**
     * Every request state change first hides the request delegation spacer and container, so they
     * have to be shown again afterwards, for example by updateDelegationInfoVisibility.
     */
    fun handleRequestApiNetworkState(networkState: NetworkState) {
        binding.reqDelegationInfoSpace.visibility = View.GONE
        binding.layReqDelegationInfo.visibility = View.GONE
        when (networkState.status) {
            Status.RUNNING -> {
                binding.pbLoading.root.visibility = View.VISIBLE
                binding.nsvApprovalTabs.visibility = View.GONE
                binding.clMessageParent.root.visibility = View.GONE
            }

            Status.SUCCESS -> {
                binding.pbLoading.root.visibility = View.GONE
                binding.nsvApprovalTabs.visibility = View.VISIBLE
                binding.clMessageParent.root.visibility = View.GONE
            }

            // Unlike handleNetworkState, this branch leaves the message text and image unchanged
            // and only switches the panels.
            Status.FAILED, Status.EMPTY, Status.NO_NETWORK -> {
                binding.pbLoading.root.visibility = View.GONE
                binding.clMessageParent.root.visibility = View.VISIBLE
                binding.nsvApprovalTabs.visibility = View.GONE

            }

            Status.LOGOUT -> showLogoutDialog(networkState.message, true)
        }
    }

    /**
     * Same dialog as showRevokeDelegationConfirmation, but with the chosen approver and false as
     * the last argument.
     */
    override fun showRevokeConfirmation(approver: DelegateApproverListResponse.Approver) {
        approvalViewModel.approverEvent.value = null
        DelegateApprovalConfirmationDialogFragment.newInstance(
            approvalDetails.approvalType,
            approvalDetails.moduleId,
            approvalDetails.approvalLevelId,
            approvalDetails.approvalId,
            approver,
            false
        ).show(supportFragmentManager, null)
    }

    override fun showDelegateConfirmation(
        approver: DelegateApproverListResponse.Approver,
        approvalType: String,
        moduleId: String,
        approvalLevelId: String,
        approvalId: String
    ) {

    }
}
