/*
 * Builds the dashboard screen from three parts: a strip of pending-count tiles for requests,
 * approvals and tasks, a portal header, and a stack of widget child fragments chosen by the user's
 * permissions. The shared DashboardViewModel drives it. summaryState gates tile clicks and feeds
 * the approval and request summary children, pendingSummary fills the tile counts, and
 * widgetsState triggers the SLA widget. Child fragments are added once per tag into flWidget and
 * found again by the same tags for refresh, so the tag strings in addChildFragment, onRefresh and
 * the update methods must match. Navigation goes out through IDashBoardInterface, which the host
 * sets and which is passed to the approval widget when it attaches.
 */
package com.calvodex.sdp.ondemand.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.FragmentAttachDispatcher
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.dashboard.announcement.AnnouncementsWidgetFragment
import com.calvodex.sdp.ondemand.dashboard.approvalsummary.ApprovalSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
import com.calvodex.sdp.ondemand.dashboard.mypending.MyPendingDashboardFragment
import com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view.PendingClarificationSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.requestsummary.RequestSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.requestsummary.TotalCountForFiltersResponse
import com.calvodex.sdp.ondemand.dashboard.selfaudit.SelfAuditsFragment
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestFragment
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryFragment
import com.calvodex.sdp.ondemand.databinding.DashboardFragmentBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.zoho.apptics.analytics.AppticsScreenTracker

/**
 * DashboardFragment
 *
 * Dashboard screen showing the pending requests, approvals and tasks along with the summary widgets.
 */
class DashboardFragment : BaseFragment(R.layout.dashboard_fragment), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host-supplied navigation callbacks. Every call site uses a safe call, so while this is null,
     * taps do nothing and an approval widget attached meanwhile gets no callbacks.
     */
    var dashboardInterface: IDashBoardInterface? = null
    private var _binding: DashboardFragmentBinding? = null
    /**
     * Valid only from onViewCreated until onDestroyView, where _binding is cleared; reading it
     * outside that window throws a NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * Scoped to this fragment by viewModels(), so its LiveData values outlive the fragment's view
     * and let onViewCreated skip reloading.
     */
    val viewModel: DashboardViewModel by viewModels()

    /**
     * Launched by the portal name tap. An OK result reloads the summary and every refreshable
     * widget through onRefresh.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                onRefresh()
            }
        }

    /**
     * Unlike resultLauncher, an OK result here reloads only the pending summary and leaves the
     * widgets as they are.
     */
    val secondResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.getMyPendingDashboardSummary()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with the detachScreen call in onDetach.
        AppticsScreenTracker.attachScreen("DashboardFragment")
    }

    // Hands the navigation callbacks to the widgets when they are attached.
    override fun onCreate(savedInstanceState: Bundle?) =
        childFragmentManager.addFragmentOnAttachListener { fragmentManager, childFragment ->
            if (childFragment is ApprovalSummaryFragment) {
                // The listener is registered before super.onCreate runs, because the let chains
                // that call after it; children restored from saved state are attached during
                // super.onCreate and would otherwise be missed. The approval widget receives this
                // fragment's IDashBoardInterface instance, and if that is still null at attach
                // time the child's own property is left untouched.
                dashboardInterface?.let { childFragment.dashboardInterface = it }
            } else {
                // The other widgets (request summary, clarifications, my assets, self audits) get
                // theirs from the dashboard's attach handler.
                FragmentAttachDispatcher(this, 7).onAttachFragment(fragmentManager, childFragment)
            }
        }.let { super.onCreate(savedInstanceState) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bind wraps the view passed in rather than inflating a new one.
        _binding = DashboardFragmentBinding.bind(view)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        // tvIsMsp follows isMspInstance, while the customer view below follows the separate
        // isMspAccessible check.
        binding.tvIsMsp.isVisible = PermissionHandler.isMspInstance()
        // When accessible, the customer view shows the current customer and tapping it leaves for
        // the MSP dashboard; otherwise it stays gone.
        if(MspUtils.isMspAccessible()) {
            binding.mspCustomerView.isVisible = true
            binding.mspCustomerView.bindCustomer(AppDelegate.getInstance().customer)
            binding.mspCustomerView.setOnClickListener {
                MspUtils.exitToMSPDashboard()
            }
        } else {
            binding.mspCustomerView.isVisible = false
        }
        // Any emission stops the refresh spinner. Tiles and the portal name become clickable only
        // on SUCCESS. RUNNING and FAILED disable them, FAILED also puts placeholders into the
        // counts, and the other statuses leave clickability as it was. LiveData delivers only once
        // the view lifecycle is started, after this method has set the portal name's listener, so
        // this state overrides the clickable flag that setOnClickListener turns on.
        viewModel.summaryState.observe(viewLifecycleOwner, {
            binding.swipeRefreshLayout.isRefreshing = false
            when(it.status) {
                Status.FAILED -> {
                    binding.tvPortalName.isClickable = false
                    binding.layPendingReq.isClickable = false
                    binding.layPendingApproval.isClickable = false
                    binding.layPendingTask.isClickable = false
                    resetCountTexts()
                }
                Status.RUNNING -> {
                    binding.tvPortalName.isClickable = false
                    binding.layPendingReq.isClickable = false
                    binding.layPendingApproval.isClickable = false
                    binding.layPendingTask.isClickable = false
                }
                Status.SUCCESS -> {
                    binding.tvPortalName.isClickable = true
                    binding.layPendingReq.isClickable = true
                    binding.layPendingApproval.isClickable = true
                    binding.layPendingTask.isClickable = true
                }
                else -> {}
            }
        })

        viewModel.pendingSummary.observe(viewLifecycleOwner, {
            // A null summary leaves the previous counts on screen.
            it ?: return@observe
            binding.pendingReqCount.text = it.pendingRequestsCount
            binding.pendingTaskCount.text = it.pendingTasksCount
            binding.pendingApprovalCount.text = it.pendingApprovalsCount
        })
        viewModel.notificationCount.observe(viewLifecycleOwner, {
            // A null count is shown as zero on the customer view.
            if(it == null) {
                binding.mspCustomerView.setNotificationCount(0)
            } else {
                binding.mspCustomerView.setNotificationCount(it)
            }
        })

        // A second observer of the same state: both summary children render from summaryState. The
        // request filter counts are read as they stand at that moment, so the request widget's
        // counts change only when summaryState emits.
        viewModel.summaryState.observe(viewLifecycleOwner, Observer {
            updateApprovalSummary(it)
            updateRequestSummary(it, viewModel.requestFilterCounts.value?.filterIsInstance<TotalCountForFiltersResponse.TotalCountForFilter>())
        })

        // Each change of the current customer re-initialises the search view.
        AppDelegate.getInstance().customerLiveData.observe(viewLifecycleOwner) {
            binding.searchView.initView(false, this)
        }

        // Tapping the search field only navigates to the requests screen.
        binding.searchView.setClickListenerForEditText {
            dashboardInterface?.navigateToRequests()
        }
        binding.layPendingReq.setOnClickListener {
            // The tile counts the "my open requests" filter: it is stored, then the request list
            // opens on it.
            viewModel.requestFilterCounts.value?.filterIsInstance<TotalCountForFiltersResponse.TotalCountForFilter>()
                ?.find { it.id == "sdp.requests.viewrequest.myopenrequests" }
                ?.let { AppDelegate.getInstance().setRequestFilter(it.id, it.name, it.internalName ?: "") }
            dashboardInterface?.navigateToAssets()
        }
        binding.layPendingApproval.setOnClickListener {
            dashboardInterface?.navigateToApprovals(ApprovalType.REQUEST_APPROVAL)
        }
        binding.layPendingTask.setOnClickListener {
            dashboardInterface?.navigateToTasks()
        }
        val logoUrl = SDPUtil.resolveLogoUrl(AppDelegate.getInstance().preferenceManager.prefCurrentPortalImageUrl)
        SdpImageLoader.loadImage(logoUrl, binding.ivPortalIcon,
            placeHolder = R.drawable.sdp_logo)

        binding.tvPortalName.text = AppDelegate.getInstance().getCurrentPortalDisplayName()
        // On an MSP client portal the name is plain text with no arrow and no tap action.
        // Elsewhere the arrow marks it as a switcher that opens PortalsActivity, whose OK result
        // refreshes the dashboard.
        if (AppDelegate.getInstance().mspClientPortal) {
            binding.tvPortalName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvPortalName.setOnClickListener(null)
        } else {
            binding.tvPortalName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_vector, 0);
            binding.tvPortalName.setOnClickListener {
                resultLauncher.launch(Intent(requireContext(), PortalsActivity::class.java))
            }
        }

        // Widgets of the "Requests" dashboard loaded before (the view model keeps them) are added
        // again at once; a first load adds them when it succeeds.
        addDashboardWidgets()
        // The tag check in addChildFragment keeps a repeat call from adding a second SLA widget
        // once the first is attached.
        viewModel.widgetsState.observe(viewLifecycleOwner) {
            if (it == NetworkState.SUCCESS) addDashboardWidgets()
        }

        // Widgets are added in this order, and each one is skipped when a fragment with its tag
        // already exists, as after view recreation when the child fragment manager still holds
        // them.
        addChildFragment(AnnouncementsWidgetFragment(), "announcements")

        // The self audit widget needs isPendingFenteTroAvailable; null permissions count as false.
        if(PermissionHandler.getPermissions()?.isPendingFenteTroAvailable == true){
            addChildFragment(SelfAuditsFragment(), "self_asset_audit")
        }

        if(PermissionHandler.hasRequestTab) {
            addChildFragment(RequestSummaryFragment(), "request_summary")
        }

        if(PermissionHandler.hasRequestTab && !PermissionHandler.isTechnicianUser()) {
            addChildFragment(PendingClarificationSummaryFragment(), "pending_clarification_summary")
        }

        addChildFragment(ApprovalSummaryFragment(), "approval_summary")

        // My Assets needs the asset module enabled; a null anywhere in the settings chain hides
        // it.
        if(PermissionHandler.getPermissions()?.generalSettings?.assetOptions?.isAssetModuleEnabled == true) {
            addChildFragment(MyAssetsFragment(), "my_assets")
        }

        // The task summary and the my pending lists follow the pending strip's tiles.
        if(!PermissionHandler.isAssetViewType) {
            // Asset-view users get neither the task summary nor the approval and task pending
            // lists, which matches the tiles hidden below.
            addChildFragment(TaskSummaryFragment(), "task_summary")
        }
        if(PermissionHandler.hasRequestTab) {
            // The argument to newInstance equals the tag, and onRefresh uses the same tag to find
            // the list again.
            addChildFragment(MyPendingDashboardFragment.newInstance("my_pending_request"), "my_pending_request")
        }
        if(!PermissionHandler.isAssetViewType) {
            addChildFragment(MyPendingDashboardFragment.newInstance("my_pending_approval"), "my_pending_approval")
            addChildFragment(MyPendingDashboardFragment.newInstance("my_pending_task"), "my_pending_task")
        }

        // Gone if no permission
        binding.layPendingReq.isVisible = PermissionHandler.hasRequestTab
        // Example: an asset-view user without the request tab gets all three tiles hidden, so the
        // flex box hides too and the portal icon layout shrinks to wrap its content.
        binding.layPendingApproval.isVisible = !PermissionHandler.isAssetViewType
        binding.layPendingTask.isVisible = !PermissionHandler.isAssetViewType
        binding.flexBoxPendingWidget.isVisible = binding.layPendingReq.isVisible || binding.layPendingApproval.isVisible || binding.layPendingTask.isVisible
        if(!binding.flexBoxPendingWidget.isVisible) {
            (binding.layPortalIcon.layoutParams as ConstraintLayout.LayoutParams).width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // Assigning the modified params object back makes the view apply the new width.
            binding.layPortalIcon.setLayoutParams(binding.layPortalIcon.layoutParams)
        }

        // Loads only when the view model holds no state yet, so a recreated view reuses the data
        // already fetched instead of requesting it again.
        if(viewModel.summaryState.value == null) {
            viewModel.getMyPendingDashboardSummary()
        }
        if(viewModel.widgetsState.value == null) {
            viewModel.getDashboardWidgets()
        }
    }

    /**
     * Adds the SLA-violated requests widget of the "Requests" dashboard, when the loaded widgets
     * hold one.
     */
    fun addDashboardWidgets() {
        // Walks the widgets held in pendingRequests. For each one named SLAViolatedRequests, it
        // takes the id of the entry named Requests in pendingChanges and hands it, with the
        // widget, to the SLA fragment.
        if(viewModel.pendingRequests.isNotEmpty()) {
            for (widget in viewModel.pendingRequests) {
                if (widget.name == "SLAViolatedRequests") {
                    // The SLA widget requires the "Requests" dashboard to be present.
                    val dashboard = viewModel.pendingChanges.find { it.name == "Requests" }!!
                    addChildFragment(SlaViolatedRequestFragment.newInstance(widget, dashboard.id), "SLAViolatedRequests")
                }
            }
        }
    }

    /**
     * Does nothing when a child with this tag is found; otherwise adds the fragment to flWidget.
     * commit() schedules the transaction, so the new child is not found by tag until the fragment
     * manager executes it.
     */
    fun addChildFragment(fragment: BaseFragment, tag: String) {
        childFragmentManager.findFragmentByTag(tag) ?: run {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.flWidget, fragment, tag)
            fragmentTransaction.commit()
        }
    }

    override fun onRefresh() {
        // The spinner is cleared at once; the summaryState observer also clears it on its next
        // emission.
        binding.swipeRefreshLayout.isRefreshing = false
        // A summary load already in flight is not started again.
        if(viewModel.summaryState.value != NetworkState.RUNNING) {
            viewModel.getMyPendingDashboardSummary()
        }
        // A tag with no attached fragment is ignored.
        refreshChildFragment("SLAViolatedRequests")
        // The request summary child is not in this list because it renders from summaryState
        // through updateRequestSummary.
        refreshChildFragment("announcements")
        refreshChildFragment("task_summary")
        refreshChildFragment("pending_clarification_summary")
        refreshChildFragment("approval_summary")
        refreshChildFragment("my_assets")
        refreshChildFragment("self_asset_audit")
        refreshChildFragment("my_pending_request")
        refreshChildFragment("my_pending_approval")
        refreshChildFragment("my_pending_task")
    }

    /**
     * Reloads the widget of the child fragment with the given tag; most widgets skip this while still loading.
     * @param tag Tag of child fragments.
     */
    fun refreshChildFragment(tag: String) {
        // A null result, or a fragment of an unlisted type, falls through the when without action.
        val fragmentToRefresh = childFragmentManager.findFragmentByTag(tag)

        when (fragmentToRefresh) {
            is SlaViolatedRequestFragment -> {
                // The SLA widget reloads with the dashboard id and widget data it was created
                // with.
                if (fragmentToRefresh.viewModel.stateLiveData.value != NetworkState.RUNNING) {
                    fragmentToRefresh.viewModel.getWidgetData(fragmentToRefresh.dashboardId, fragmentToRefresh.widgetData.id)
                }
            }

            is AnnouncementsWidgetFragment -> {
                if(fragmentToRefresh.getAnnouncementsViewModel().stateLiveData.value != NetworkState.RUNNING) {
                    fragmentToRefresh.getAnnouncementsViewModel().getAnnouncements()
                }
            }

            is TaskSummaryFragment -> {
                if (fragmentToRefresh.viewModel.taskSummary.value != NetworkState.RUNNING) {
                    fragmentToRefresh.viewModel.getMyTasksSummary()
                }
            }
            is MyAssetsFragment -> {
                // My assets, and self audits below, refresh through their own methods with no
                // running check here.
                fragmentToRefresh.refreshAssets()
            }
            is PendingClarificationSummaryFragment -> {
                if(fragmentToRefresh.viewModel.countState.value != NetworkState.RUNNING) {
                    fragmentToRefresh.viewModel.getPendingClarificationCount()
                }
            }
            is SelfAuditsFragment -> {
               fragmentToRefresh.refreshPendingAudits()
            }
            is MyPendingDashboardFragment -> {
                // This liveData is checked against a Status value, unlike the NetworkState checks
                // above.
                if (fragmentToRefresh.viewModel.liveData.value != Status.RUNNING) {
                    fragmentToRefresh.viewModel.getMyPendingItems()
                }
            }
        }
    }
    fun resetCountTexts() {
        // Called for a failed summary load; each of the three counts is set to the place_holder
        // string.
        binding.pendingReqCount.text = getString(R.string.place_holder)
        binding.pendingTaskCount.text = getString(R.string.place_holder)
        binding.pendingApprovalCount.text = getString(R.string.place_holder)
    }
    fun updateApprovalSummary(networkStateLiveData: NetworkState?) {
        // Does nothing until the approval widget is attached under its tag.
        val approvalSummary = childFragmentManager.findFragmentByTag("approval_summary")

        (approvalSummary as? ApprovalSummaryFragment)?.run {
            // Inside run, the child fragment is the innermost implicit receiver, so binding and
            // dashboardInterface below are the approval widget's own. viewModel is qualified to
            // reach this dashboard's view model. All four counts are computed whatever the status,
            // though only SUCCESS shows them.
            val changeCount = this@DashboardFragment.viewModel.countApprovals(ApprovalType.CHANGE_APPROVAL)
            val requestCount = this@DashboardFragment.viewModel.countApprovals(ApprovalType.REQUEST_APPROVAL)
            val releaseCount = this@DashboardFragment.viewModel.countApprovals(ApprovalType.RELEASE_APPROVAL)
            val purchaseOrderCount = this@DashboardFragment.viewModel.countApprovals(ApprovalType.PURCHASE_ORDER_APPROVAL)


            // A null state changes nothing. EMPTY and RUNNING show the loader, SUCCESS shows the
            // counts, and FAILED, NO_NETWORK and LOGOUT show the error view with the state's
            // message and image.
            when(networkStateLiveData?.status) {
                null -> {}
                Status.EMPTY -> {
                    binding.layLoading.root.isVisible = true
                    binding.layApprovalCounts.isVisible = false
                    binding.layError.root.isVisible = false
                }
                Status.SUCCESS -> {
                    binding.layLoading.root.isVisible = false
                    binding.layApprovalCounts.isVisible = true
                    binding.layError.root.isVisible = false

                    binding.tvChangeApprovalCount.text = changeCount.toString()
                    // Listeners are set again on every success, replacing the previous ones; each
                    // tile opens approvals of its own type.
                    binding.layChangeApproval.setOnClickListener { dashboardInterface?.navigateToApprovals(ApprovalType.CHANGE_APPROVAL) }

                    binding.tvRequestApprovalCount.text = requestCount.toString()
                    binding.layRequestApproval.setOnClickListener { dashboardInterface?.navigateToApprovals(ApprovalType.REQUEST_APPROVAL) }

                    binding.tvReleaseApprovalCount.text = releaseCount.toString()
                    binding.layReleaseApproval.setOnClickListener { dashboardInterface?.navigateToApprovals(ApprovalType.RELEASE_APPROVAL) }

                    binding.tvPurchaseOrderApprovalCount.text = purchaseOrderCount.toString()
                    binding.layPurchaseOrderApproval.setOnClickListener { dashboardInterface?.navigateToApprovals(ApprovalType.PURCHASE_ORDER_APPROVAL) }

                }
                Status.FAILED -> {
                    binding.layLoading.root.isVisible = false
                    binding.layApprovalCounts.isVisible = false
                    binding.layError.root.isVisible = true
                    // The status was non-null to reach this branch, so the cast of the nullable
                    // parameter holds and the next line can use it smart-cast.
                    binding.layError.tvErrorMessage.text = (networkStateLiveData as NetworkState).message
                    binding.layError.ivErrorImage.setImageResource(networkStateLiveData.imageRes)
                }
                Status.NO_NETWORK -> {
                    binding.layLoading.root.isVisible = false
                    binding.layApprovalCounts.isVisible = false
                    binding.layError.root.isVisible = true
                    binding.layError.tvErrorMessage.text = (networkStateLiveData as NetworkState).message
                    binding.layError.ivErrorImage.setImageResource(networkStateLiveData.imageRes)
                }
                Status.RUNNING -> {
                    binding.layLoading.root.isVisible = true
                    binding.layApprovalCounts.isVisible = false
                    binding.layError.root.isVisible = false
                }
                Status.LOGOUT -> {
                    binding.layLoading.root.isVisible = false
                    binding.layApprovalCounts.isVisible = false
                    binding.layError.root.isVisible = true
                    binding.layError.tvErrorMessage.text = (networkStateLiveData as NetworkState).message
                    binding.layError.ivErrorImage.setImageResource(networkStateLiveData.imageRes)
                }
            }
        }
    }

    fun updateRequestSummary(networkStateLiveData: NetworkState?, countList: List<TotalCountForFiltersResponse.TotalCountForFilter>?) {
        // Same pattern as updateApprovalSummary: nothing happens until the request summary child
        // is attached. binding here is the child's own nullable binding, so the update is skipped
        // while its view is gone.
        val requestSummary = childFragmentManager.findFragmentByTag("request_summary")

        (requestSummary as? RequestSummaryFragment)?.run {
            binding?.run {
                when(networkStateLiveData?.status) {
                    null -> {}
                    Status.EMPTY -> {
                        loading.root.isVisible = true
                        recyclerView.isVisible = false
                        errorMessage.root.isVisible = false
                    }
                    Status.RUNNING -> {
                        loading.root.isVisible = true
                        recyclerView.isVisible = false
                        errorMessage.root.isVisible = false
                    }
                    Status.SUCCESS -> {
                        loading.root.isVisible = false
                        recyclerView.isVisible = true
                        errorMessage.root.isVisible = false
                        // A null list keeps whatever counts the child's adapter already has; the
                        // caller has already filtered the list to TotalCountForFilter entries.
                        countList?.run {
                            adapter.setCounts(this)
                        }
                    }
                    Status.FAILED -> {
                        loading.root.isVisible = false
                        recyclerView.isVisible = false
                        errorMessage.root.isVisible = true
                        errorMessage.errorText.text = (networkStateLiveData as NetworkState).message
                        errorMessage.errorIcon.setImageResource(networkStateLiveData.imageRes)
                    }
                    Status.NO_NETWORK -> {
                        loading.root.isVisible = false
                        recyclerView.isVisible = false
                        errorMessage.root.isVisible = true
                        errorMessage.errorText.text = (networkStateLiveData as NetworkState).message
                        errorMessage.errorIcon.setImageResource(networkStateLiveData.imageRes)
                    }
                    Status.LOGOUT -> {
                        loading.root.isVisible = false
                        recyclerView.isVisible = false
                        errorMessage.root.isVisible = true
                        errorMessage.errorText.text = (networkStateLiveData as NetworkState).message
                        errorMessage.errorIcon.setImageResource(networkStateLiveData.imageRes)
                    }
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        AppticsScreenTracker.detachScreen(System.currentTimeMillis())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases only the view binding; the view model and its data stay for the next view.
        _binding = null
    }

    /**
     * Implemented by the host. Each method opens another screen, and navigateToApprovals takes the
     * approval type to show.
     */
    interface IDashBoardInterface {
        fun navigateToRequests()
        fun navigateToTasks()
        fun navigateToApprovals(approvalType: ApprovalType)
        fun navigateToAssets()
    }
}
