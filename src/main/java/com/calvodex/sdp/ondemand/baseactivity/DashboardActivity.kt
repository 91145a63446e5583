/*
 * Hosts the main screen: a toolbar, a floating action button and one container whose fragment is
 * swapped by a replace transaction posted to a main-thread handler. onCreate reads the launching
 * intent (push notification, deep link, tag filter, global search result or moved request) to pick
 * the first fragment, and it may start a detail screen on top of it. Request and task list
 * fragments call back into the activity to switch the toolbar into a multi-select menu. Those menu
 * actions start bulk operations on RequestActionsViewModel and TaskActionsViewModel. The view
 * models report progress, messages and per-item results through LiveData that the activity
 * observes only between each list's ready and destroyed callbacks, and it ignores updates whose
 * action differs from the recorded currentAction. Drawer items can also theme the Zia SDK and
 * start its chat or voice window.
 */
package com.calvodex.sdp.ondemand.baseactivity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalType
import com.calvodex.sdp.ondemand.approval.view.PendingApprovalsFragment
import com.calvodex.sdp.ondemand.asset.view.AssetDashboardFragment
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity
import com.calvodex.sdp.ondemand.asset.view.SearchAssetsActivity
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.change.listing.view.ChangeListFragment
import com.calvodex.sdp.ondemand.dashboard.DashboardFragment
import app.actions.FragmentAttachDispatcher
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationViewModel
import com.calvodex.sdp.ondemand.dashboard.mypendingtasks.MyPendingTasksActivity
import com.calvodex.sdp.ondemand.dashboard.portalsearch.GlobalSearchActivity
import com.calvodex.sdp.ondemand.databinding.ActivityDashboardBinding
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.model.BulkOperationResponseStatus
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusActivity
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.msp.CustomerSeeder
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.msp.OnCustomerSelectionHandler
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.portals.viewmodel.PortalsViewModel
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.ChangeCustomerDialogFragment
import com.calvodex.sdp.ondemand.requests.fieldsupdate.RequestStatusCommentDialog
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.listing.RequestFragment
import com.calvodex.sdp.ondemand.requests.listing.TechnicianChooserFragment
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.task.TaskActionsViewModel
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.task.model.TaskDetailsResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.MetaInfoViewModel
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.zoho.zia.Zia
import com.zoho.zia.exception.ZiaAudioFocusNotAvailableException
import com.zoho.zia.exception.ZiaInitializationFailedException
import com.zoho.zia.exception.ZiaSDKNotInitializedException
import com.zoho.zia.exception.ZiaUnsupportedVersionException
import com.zoho.zia.utils.ZiaTheme

/**
 * Implements the drawer, request-list, dashboard, task-list and customer-chooser callbacks so
 * fragments reach it through those interfaces. The request and task list interfaces share method
 * names, so request-specific behaviour lives in the non-override onSelectionStarted2 and
 * onViewDestroyed2, which the shared overrides call.
 */
class DashboardActivity :
    BaseActivity(),
    onNavMenuItemSelected,
    RequestFragment.IRequestFragmentCallback,
    FragmentManager.OnBackStackChangedListener,
    DashboardFragment.IDashBoardInterface,
    TasksListFragment.ISetTaskMultiSelectUI,
    OnCustomerSelectionHandler {

    /**
     * Assigned in onCreate before any view is touched; like any lateinit property, reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityDashboardBinding
    /**
     * Badge text inside the notification item's action view. It stays null until
     * onCreateOptionsMenu runs, so calls to updateNotificationBadge before then change nothing.
     */
    private var notificationBadge: MaterialTextView? = null
    /**
     * Created in onCreate. showFragment dereferences it with !!, so a fragment can be shown only
     * after onCreate has reached that assignment.
     */
    private var handler: Handler? = null

    /**
     * These view models are scoped to the activity and survive configuration changes, which is why
     * onCreate can skip refetching the badge count when a value is already held.
     */
    private val notificationViewModel: NotificationViewModel by viewModels()
    private val portalsViewModel: PortalsViewModel by viewModels()
    private val metaInfoViewModel: MetaInfoViewModel by viewModels()
    /**
     * Public so request-list code can share this activity-scoped instance. Its currentAction
     * decides which bulk-operation updates handleBulkOperationState shows and which label
     * showBulkProgressMessage uses.
     */
    val requestActionsViewModel: RequestActionsViewModel by viewModels()
    val taskActionsViewModel: TaskActionsViewModel by viewModels()

    /**
     * Result launchers are field initializers because AndroidX requires registration before the
     * activity reaches STARTED. This one handles the calendar permission request made while adding
     * selected requests to the calendar.
     */
    private val addRequestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            val requestFragment = supportFragmentManager.findFragmentById(R.id.nav_graph) as? RequestFragment
            // all{} is also true for an empty result map, for example when the request was
            // cancelled, so an empty result is excluded as well.
            if (result.isNotEmpty() && result.values.all { it } && requestFragment != null) {
                // Recording the action before the dialog lets the later calendar updates pass the
                // currentAction filter in handleBulkOperationState.
                requestActionsViewModel.currentAction = "add_event"
                showAddEventDialog(requestFragment)
            }
        }

    /**
     * Same flow as the add launcher, but a full grant opens the remove-from-calendar confirmation
     * instead.
     */
    private val removeRequestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            val requestFragment = supportFragmentManager.findFragmentById(R.id.nav_graph) as? RequestFragment
            // The fragment is looked up when the result arrives; if another fragment has replaced
            // the request list meanwhile, the grant shows nothing.
            if (result.isNotEmpty() && result.values.all { it } && requestFragment != null) {
                requestActionsViewModel.currentAction = "remove_event"
                showRemoveEventDialog(requestFragment)
            }
        }

    /**
     * Routes request bulk-operation state into the shared progress and error handling. The null
     * progress message means the progress dialog shows an empty body.
     */
    private val requestObserver =
        Observer<BulkOperationNetworkState> { state ->
            handleBulkOperationState(state.networkState, null, "request", state.bulkActionType)
        }

    /**
     * Task counterpart of requestObserver; the "tasks" module name makes handleBulkOperationState
     * compare against the task view model's currentAction.
     */
    private val taskObserver =
        Observer<BulkOperationNetworkState> { state ->
            handleBulkOperationState(state.networkState, null, "tasks", state.bulkActionType)
        }

    /**
     * Same handling as requestObserver, registered on statusUpdateState so close-style status
     * updates are filtered by the request view model's currentAction as well.
     */
    private val requestStatusObserver =
        Observer<BulkOperationNetworkState> { state ->
            handleBulkOperationState(state.networkState, null, "request", state.bulkActionType)
        }

    /**
     * Any local broadcast with the notification action rebuilds the options menu, and
     * onCreateOptionsMenu then rereads the stored badge count.
     */
    private val broadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                invalidateOptionsMenu()
            }
        }

    /**
     * When the pending-tasks screen returns, the menu is rebuilt so the notification badge is read
     * from preferences again.
     */
    private val myTasksLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            invalidateOptionsMenu()
        }

    /**
     * Shared launcher for the template chooser, add-request forms and global search. On return the
     * floating button is recomputed for whichever fragment is in the container.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            updateToolbarForFragment()
        }

    companion object {
        const val NO_FLAGS = 0

        /**
         * Chooses between the request list and the dashboard. Callers pass the landing-page
         * preference, the requests-module-enabled value or a fixed choice tied to a notification
         * module.
         */
        fun openRequestsOrDashboard(activity: DashboardActivity, showRequests: Boolean) {
            if (showRequests) {
                showFragment(activity, RequestFragment.newInstance())
            } else {
                showFragment(activity, DashboardFragment())
            }
        }

        /**
         * Every replacement of the container in this class goes through here. Posting instead of
         * committing at once means calls made during onCreate commit after it returns, in call
         * order, so the last one posted decides what stays. For example, openDefaultFragment
         * followed by showFragment(RequestFragment) leaves the request list.
         */
        fun showFragment(
            activity: DashboardActivity,
            fragment: BaseFragment,
        ) {
            // Throws if the handler has not been created yet, i.e. before onCreate assigned it.
            activity.handler!!.post {
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.nav_graph, fragment)
                    .commit()
            }
        }
    }

    /**
     * Landing order: the asset dashboard when the asset tab exists and asset view is the chosen
     * type; otherwise the request list when requests are set as landing page; otherwise the
     * dashboard.
     */
    fun openDefaultFragment() {
        if (PermissionHandler.hasAssetTab() && PermissionHandler.isAssetViewType) {
            showFragment(this, AssetDashboardFragment())
        } else {
            if (AppDelegate.getInstance().getRequestPreferences().makeRequestAsLandingPage) {
                openRequestsOrDashboard(this, true)
            } else {
                openRequestsOrDashboard(this, false)
            }
        }
    }

    /**
     * Routes the launching intent. The branches are tested in a fixed order, so only the first
     * matching extra is handled: push notification, deep link, tag filter, global search, moved
     * request, and otherwise the default fragment. Each branch removes its marker extra
     * afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The attach listener is added before super.onCreate so that a restored
        // BottomNavigationDrawerFragment gets its selection callback when the fragment manager
        // reattaches it during restore; the dashboard, request and task lists get theirs too.
        supportFragmentManager.addFragmentOnAttachListener(FragmentAttachDispatcher(this, 4))
        // Registered before super.onCreate. The dispatcher asks the most recently added callback
        // first, so callbacks added later by fragments take back presses before this exit
        // handling.
        setOnBackPressedListener()
        super.onCreate(savedInstanceState)

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The no-argument Handler constructor binds to the current thread's looper, here the main
        // thread; showFragment posts its transactions here.
        handler = Handler()
        setSupportActionBar(binding.toolbar)

        // What the button does depends on the fragment in the container. When a customer is set,
        // the customer chooser opens first and onCustomerSelected continues with the phase string
        // passed here. Any other fragment type makes the tap do nothing.
        binding.fab.setOnClickListener {
            when (val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
                is RequestFragment -> {
                    if (AppDelegate.getInstance().getCustomer() != null) {
                        showCustomerChooser("perform_operation_add_request")
                    } else {
                        activityResultLauncher.launch(Intent(this, ChooseTemplateActivity::class.java))
                    }
                }

                is TasksListFragment -> {
                    if (AppDelegate.getInstance().getCustomer() != null) {
                        showCustomerChooser("perform_operation_add_task")
                    } else {
                        currentFragment.addTaskLauncher.launch(Intent(this, AddTasksActivity::class.java))
                    }
                }

                is AssetDashboardFragment -> startActivity(Intent(this, SearchAssetsActivity::class.java))
            }
        }
        // Sets the button for the fragment attached now (a restored one after recreation). The
        // replacements posted below commit later, so result and back-stack callbacks refresh it
        // again.
        updateToolbarForFragment()

        // A new badge count only repaints the badge text, while a badge-updated event rebuilds the
        // whole menu.
        portalsViewModel.notificationBadgeState.observe(this) {
            updateNotificationBadge()
        }
        portalsViewModel.notificationBadgeUpdated.observe(this) {
            invalidateOptionsMenu()
        }

        // The request links decide whether the add button and the selection actions are offered,
        // so a new link list reruns the toolbar update.
        metaInfoViewModel.requestLinksLiveData.observe(this) {
            updateToolbarForFragment()
        }
        requestActionsViewModel.requestsModuleEnabled.observe(this) {
            // Any emitted value replaces the container: true shows the request list, false or null
            // the dashboard. Because the replace is posted, it can override a fragment chosen from
            // the intent.
            openRequestsOrDashboard(this, it == true)
        }
        // The token and feature the registration below hands on start the assistant.
        requestActionsViewModel.updateEvent.observe(this) { initializeZia(it.first, it.second) }
        val ziaOrganizationId = PermissionHandler.getZiaOrgId()
        // Registration is skipped when PermissionHandler reports no Zia organization id.
        if (ziaOrganizationId != "") {
            requestActionsViewModel.registerPortalDetails(null)
        }

        // The rfid extra holds colon-separated parts. For "4521:9087" the first part, 4521, is the
        // item opened below, and the second, 9087, is the id sent to markNotificationsAsRead.
        if (intent.getBooleanExtra("is_from_push_notification", false)) {
            val notificationUrl: String = intent.getStringExtra("rfid") ?: ""
            // With an empty rfid the mark-as-read call is skipped, and the module branches below
            // work with an empty id.
            if (notificationUrl.isNotEmpty()) {
                val extractUrlWithId: String = notificationUrl.split(":")[1]
                notificationViewModel.markNotificationsAsRead(extractUrlWithId, false)
            }

            // The module name chooses the list shown behind the detail screen. Names not listed
            // fall back to the landing page with a toast that names the module.
            when (intent.getStringExtra("push_notification_module_name")) {
                "Requests" -> {
                    // The request list is posted before the detail activity starts, so it is in
                    // place when the user comes back.
                    openRequestsOrDashboard(this, true)
                    val requestId = notificationUrl.split(":")[0]
                    val pushNotificationRequestIntent =
                        Intent(this, RequestDetailActivity::class.java)
                    pushNotificationRequestIntent.putExtra("request_id", requestId)
                    pushNotificationRequestIntent.putExtra("is_online_data", true)
                    startActivity(pushNotificationRequestIntent)
                }

                "Announcement" -> {
                    openRequestsOrDashboard(this, false)
                    val announcementId = notificationUrl.split(":").getOrNull(0)
                    if (!announcementId.isNullOrEmpty()) {
                        val goToAnnouncementDetail =
                            Intent(this, AnnouncementDetailActivity::class.java)
                        goToAnnouncementDetail.putExtra("announcement_id", announcementId)
                        startActivity(goToAnnouncementDetail)
                    }
                }

                "task" -> {
                    // The task list is shown even without an id; in that case a toast replaces the
                    // detail screen.
                    showFragment(this, TasksListFragment())
                    val taskId = notificationUrl.split(":").getOrNull(0)
                    if (!taskId.isNullOrEmpty()) {
                        val goToTaskDetailsIntent = Intent(this, TaskDetailActivity::class.java)
                        goToTaskDetailsIntent.putExtra("task_id", taskId)
                        startActivity(goToTaskDetailsIntent)
                    } else {
                        toast(getString(R.string.no_tasks_found), 0)
                    }
                }

                "change" -> {
                    // Same pattern for changes, but a missing id shows the no-permission message.
                    showFragment(this, ChangeListFragment())
                    val changeId = notificationUrl.split(":").getOrNull(0)
                    if (!changeId.isNullOrEmpty()) {
                        val goToChangeDetailsIntent =
                            Intent(this, ChangeDetailActivity::class.java)
                        goToChangeDetailsIntent.putExtra("change_id", changeId)
                        startActivity(goToChangeDetailsIntent)
                    } else {
                        toast(getString(R.string.no_permission_to_view), 0)
                    }
                }

                else -> {
                    openDefaultFragment()
                    val fallBackFcmModuleMessage =
                        String.format(getString(R.string.module_notification_format), intent.getStringExtra("push_notification_module_name"))
                    toast(fallBackFcmModuleMessage, 0)
                }
            }

            // Removing the flag stops this branch from running again if this intent is examined
            // later.
            intent.removeExtra("is_from_push_notification")
        } else if (intent.getBooleanExtra("is_from_deeplinking", false)) {
            // Deep links carry a destination key plus a bundle of ids. A missing destination gets
            // the same landing page and invalid-request toast as an unknown one.
            val deeplinkDestination: String? = intent.getStringExtra("deeplinking_destination")

            val bundleData = intent.getBundleExtra("deeplinking_data")
            if (deeplinkDestination != null) {
                when (deeplinkDestination) {
                    "deeplinking_request_details" -> {
                        // Each detail destination checks its module permission first. Without it,
                        // a list or the dashboard is shown with the module-not-enabled toast and
                        // the dashboard stays open.
                        if (PermissionHandler.hasRequestTab()) {
                            openRequestsOrDashboard(this, true)
                            val deeplinkingRequestDetailIntent =
                                Intent(this, RequestDetailActivity::class.java)
                            deeplinkingRequestDetailIntent.putExtra(
                                "request_id",
                                bundleData?.getString("deeplinking_id"),
                            )
                            deeplinkingRequestDetailIntent.putExtra("is_online_data", true)
                            startActivity(deeplinkingRequestDetailIntent)
                            // The dashboard finishes right after starting the detail screen, so
                            // leaving the detail does not return here.
                            finish()
                        } else {
                            openRequestsOrDashboard(this, false)
                            toast(getString(R.string.module_not_enabled), 0)
                        }
                    }

                    "deeplinking_add_request" -> {
                        // The landing fragment is posted whether or not the user may create
                        // requests.
                        openDefaultFragment()

                        if (PermissionHandler.canCreateRequests()) {
                            val templateId = bundleData?.getString("template_id")
                            // Without a template id the template chooser opens. With one, the
                            // advanced-form preference picks the web form over the native form,
                            // both in create mode.
                            if (templateId.isNullOrEmpty()) {
                                val deeplinkingChooseTemplateIntent =
                                    Intent(this, ChooseTemplateActivity::class.java)
                                startActivity(deeplinkingChooseTemplateIntent)
                            } else {
                                if (AppDelegate.getInstance().getRequestPreferences().isAdvancedAddRequestFormEnabled) {
                                    val withTemplateAddIntent =
                                        Intent(this, AddRequestWebViewActivity::class.java)
                                    withTemplateAddIntent.putExtra("template_id", templateId)
                                    withTemplateAddIntent.putExtra("action", "create")
                                    startActivity(withTemplateAddIntent)
                                } else {
                                    val withTemplateAddIntent =
                                        Intent(this, AddRequestActivity::class.java)
                                    withTemplateAddIntent.putExtra("template_id", templateId)
                                    withTemplateAddIntent.putExtra("action", "create")
                                    startActivity(withTemplateAddIntent)
                                }
                            }

                            // Applies to all three add paths, so the dashboard closes once the add
                            // screen has been started.
                            finish()
                        } else {
                            toast(getString(R.string.module_not_enabled), 0)
                        }
                    }

                    "deeplinking_solution_details" -> {
                        if (PermissionHandler.hasSolutionTab()) {
                            // back_button false is the same argument the drawer's solution item
                            // passes.
                            showFragment(this, SolutionFragment().apply { arguments = Bundle().apply { putBoolean("back_button", false) } })
                            val deeplinkingSolutionDetailsIntent =
                                Intent(this, SolutionDetailsActivity::class.java)
                            deeplinkingSolutionDetailsIntent.putExtra(
                                "solution_id",
                                bundleData?.getString("deeplinking_id"),
                            )
                            startActivity(deeplinkingSolutionDetailsIntent)
                            finish()
                        } else {
                            showFragment(this, DashboardFragment())
                            toast(getString(R.string.module_not_enabled), 0)
                        }
                    }

                    "deeplinking_task_details" -> {
                        // The task id comes from the task_id key, not from deeplinking_id as in
                        // the other detail targets.
                        showFragment(this, TasksListFragment())
                        val deeplinkingTaskDetailsIntent =
                            Intent(this, TaskDetailActivity::class.java)
                        deeplinkingTaskDetailsIntent.putExtra(
                            "task_id",
                            bundleData?.getString("task_id"),
                        )
                        startActivity(deeplinkingTaskDetailsIntent)
                        finish()
                    }

                    "deeplinking_asset_details" -> {
                        // The asset details screen receives both the id and the product type's
                        // plural API name from the link bundle.
                        if (PermissionHandler.isAssetViewPermitted()) {
                            val id = bundleData?.getString("deeplinking_id")
                            val productType =
                                bundleData?.getString("product_type_api_plural_name")
                            showFragment(this, AssetDashboardFragment())
                            val assetDetailActivityIntent =
                                Intent(this, AssetDetailsActivity::class.java)
                            assetDetailActivityIntent.putExtra("asset_id", id)
                            assetDetailActivityIntent.putExtra("product_type_api_plural_name", productType)
                            startActivity(assetDetailActivityIntent)
                            finish()
                        } else {
                            showFragment(this, DashboardFragment())
                            toast(getString(R.string.module_not_enabled), 0)
                        }
                    }

                    else -> {
                        openDefaultFragment()
                        toast(getString(R.string.invalid_request), 0)
                    }
                }
            } else {
                openDefaultFragment()
                toast(getString(R.string.invalid_request), 0)
            }
            intent.removeExtra("is_from_deeplinking")
        } else if (intent.hasExtra("request_tag_key")) {
            // A tag parcelable opens the request list pre-filtered. The tag is handed to the
            // fragment's arguments under the same key it arrived with.
            val requestTagToFilter: RequestListResponse.Request.Tag? =
                intent.getParcelableExtra("request_tag_key")

            val requestFragment = RequestFragment()
            val bundle = Bundle()
            bundle.putParcelable("request_tag_key", requestTagToFilter)
            requestFragment.arguments = bundle
            showFragment(this, requestFragment)
            intent?.removeExtra("request_tag_key")
        } else if (intent.getBooleanExtra("isFromGlobalSearch", false)) {
            val clickedItemDetails: Bundle? =
                intent.getBundleExtra("global_search_clicked_item_details")

            // Falls back to the default customer when the search result carries none.
            val msp_customer_id =
                clickedItemDetails?.getParcelable<CustomersListResponse.Customer>("msp_customer")
                    ?: CustomerSeeder.defaultCustomer
            // The customer is stored before any fragment or screen is created, so everything
            // opened below sees the search result's customer. A result without one resets to the
            // default customer.
            AppDelegate.getInstance().setCustomer(msp_customer_id)

            openDefaultFragment()

            // Only announcements, solutions and request templates open a detail screen. Any other
            // module name, or a missing bundle, leaves just the landing fragment.
            when (clickedItemDetails?.getString("global_search_module_name")) {
                "announcement" -> {
                    val announcementId = clickedItemDetails?.getString("announcement_id")

                    if (!announcementId.isNullOrEmpty()) {
                        val goToAnnouncementDetail =
                            Intent(this, AnnouncementDetailActivity::class.java)
                        goToAnnouncementDetail.putExtra("announcement_id", announcementId)
                        startActivity(goToAnnouncementDetail)
                    }
                }

                "solution" -> {
                    val solutionId = clickedItemDetails?.getString("solution_id")

                    if (!solutionId.isNullOrEmpty()) {
                        val goToSolutionDetailsIntent =
                            Intent(this, SolutionDetailsActivity::class.java)
                        goToSolutionDetailsIntent.putExtra("solution_id", solutionId)
                        startActivity(goToSolutionDetailsIntent)
                    }
                }

                "request_template" -> {
                    val templateId = clickedItemDetails?.getString("template_id")
                    val action = clickedItemDetails?.getString("action")

                    // Both a template id and an action are required. The action comes from the
                    // search result instead of being fixed to create as in the deep-link path.
                    if (!templateId.isNullOrEmpty() && !action.isNullOrEmpty()) {
                        if (AppDelegate.getInstance().getRequestPreferences().isAdvancedAddRequestFormEnabled) {
                            val goToAddRequestWebViewActivity =
                                Intent(this, AddRequestWebViewActivity::class.java)
                            goToAddRequestWebViewActivity.putExtra("template_id", templateId)
                            goToAddRequestWebViewActivity.putExtra("action", action)
                            // Launched for a result so the floating button is recomputed when the
                            // form returns.
                            activityResultLauncher.launch(goToAddRequestWebViewActivity)
                        } else {
                            val goToAddRequestNativeActivity =
                                Intent(this, AddRequestActivity::class.java)
                            goToAddRequestNativeActivity.putExtra("template_id", templateId)
                            goToAddRequestNativeActivity.putExtra("action", action)
                            activityResultLauncher.launch(goToAddRequestNativeActivity)
                        }
                    }
                }
            }

            intent.removeExtra("isFromGlobalSearch")
        } else if (intent.getBooleanExtra("is_from_move_request", false)) {
            // The landing fragment is posted first. When a request id is present, the request list
            // is posted after it and wins before the detail screen opens.
            openDefaultFragment()
            if (PermissionHandler.hasRequestTab()) {
                val requestId = intent.getStringExtra("request_id")
                if (requestId != null) {
                    showFragment(this, RequestFragment.newInstance())
                    val requestIntent = Intent(this, RequestDetailActivity::class.java)
                    requestIntent.putExtra("request_id", requestId)
                    requestIntent.putExtra("is_online_data", true)
                    startActivity(requestIntent)
                }
            } else {
                toast(getString(R.string.module_not_enabled), 0)
            }

            intent.removeExtra("is_from_move_request")
        } else {
            // Only show the default fragment when no fragment is attached to the container yet.
            if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
                // After recreation the fragment manager has already restored the previous
                // fragment, so the user's screen is kept.
                openDefaultFragment()
            }
        }

        // Later back-stack changes refresh the floating button for the new top fragment.
        supportFragmentManager.addOnBackStackChangedListener(this)

        // The count is fetched only when the view model holds none yet, so a recreated activity
        // reuses the value it already has.
        if (portalsViewModel.notificationBadgeState.value == null) {
            portalsViewModel.getNotificationBadgeCount()
        }

        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter("broadcast_notification")
        // Paired with the unregister in onDestroy; the receiver stays live for the activity's
        // whole lifetime.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * Runs again on every invalidateOptionsMenu. Inflation creates a new action view each time, so
     * the badge view is looked up again here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        val notificationItem = menu.findItem(R.id.action_notification)
        notificationBadge = notificationItem?.actionView?.findViewById(R.id.notification_badge)
        if (notificationItem != null) {
            // Taps on a custom action view do not reach onOptionsItemSelected by themselves, so
            // the click is forwarded explicitly.
            notificationItem.actionView?.setOnClickListener {
                onOptionsItemSelected(notificationItem)
            }
        }
        updateNotificationBadge()

        val currentFragment = supportFragmentManager.findFragmentById(R.id.nav_graph)
        // If a list still has a selection, the multi-select menu is applied again so rebuilding
        // the menu does not drop it.
        if (currentFragment is RequestFragment && currentFragment.tracker.hasSelection()) {
            onSelectionStarted2()
        } else if (currentFragment is TasksListFragment && currentFragment.getSelectionTracker().hasSelection()) {
            onSelectionStarted()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Handles the selection actions. Each bulk action records currentAction on its view model
     * before starting, because progress and results are matched against that value. The casts
     * return false when the container holds another fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)

        when (item.itemId) {
            // While selecting, the navigation icon is a close icon, so home first clears a request
            // or task selection; with nothing selected it opens the bottom navigation sheet.
            android.R.id.home -> {
                if (currentFragment is RequestFragment && currentFragment.tracker.hasSelection()) {
                    currentFragment.tracker.clearSelection()
                } else if (currentFragment is TasksListFragment && currentFragment.getSelectionTracker().hasSelection()) {
                    currentFragment.getSelectionTracker().clearSelection()
                } else {
                    val dashboardBottomNavFragment =
                        supportFragmentManager.findFragmentByTag("dashboard_bottom_nav_fragment")
                    // The tag lookup keeps repeated taps from stacking a second sheet.
                    if (dashboardBottomNavFragment?.isAdded != true) {
                        BottomNavigationDrawerFragment().show(
                            supportFragmentManager,
                            "dashboard_bottom_nav_fragment",
                        )
                    }
                }
            }

            R.id.action_assign_technician -> {
                requestActionsViewModel.currentAction = "assign_technician"
                val requestFragment = currentFragment as? RequestFragment ?: return false
                val selectedRequestsList = ArrayList<String>()
                // The tracker's selection keys are request ids; they are copied into an ArrayList
                // because the Bundle call takes that type.
                requestFragment.tracker.selection.toCollection(selectedRequestsList)

                TechnicianChooserFragment().apply {
                    arguments =
                        Bundle().apply {
                            putStringArrayList("request_ids_array", selectedRequestsList)
                            putString("technician_id", null)
                        }
                }.show(supportFragmentManager, null)
            }

            R.id.action_mark_as_closed -> {
                requestActionsViewModel.currentAction = "close"
                val requestFragment = currentFragment as? RequestFragment ?: return false
                val selectedRequestsList = ArrayList<String>()
                requestFragment.tracker.selection.toCollection(selectedRequestsList)

                // When the portal makes a status comment mandatory, a dialog collects it.
                // Otherwise the close request goes out directly with a null comment.
                if (PermissionHandler.isStatusCommentMandatory()) {
                    RequestStatusCommentDialog.createCloseRequestDialog(selectedRequestsList, true)
                        .show(supportFragmentManager, null)
                } else {
                    requestActionsViewModel.performRequestsStatusUpdateWithoutComment(selectedRequestsList, null)
                }
            }

            R.id.action_close_tasks -> {
                taskActionsViewModel.currentAction = "close"
                val tasksListFragment = currentFragment as? TasksListFragment ?: return false
                MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                    .setTitle(R.string.close_tasks)
                    .setMessage(R.string.close_tasks_message)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        val selectedTasksList = ArrayList<String>()
                        tasksListFragment.getSelectionTracker().selection.toCollection(selectedTasksList)
                        // Task objects for the selected ids are looked up in the list's current
                        // data, and ids not found there are dropped. parseResponseData later pairs
                        // the server results with this list by index.
                        taskActionsViewModel.selectedTasks = selectedTasksList.mapNotNull { id -> tasksListFragment.getTaskViewModel().tasks.value?.find { it.id == id } }
                        taskActionsViewModel.performTasksBulkClose(selectedTasksList)
                    }
                    .setNegativeButton(R.string.no, null)
                    .show()
            }

            R.id.action_delete_requests -> {
                requestActionsViewModel.currentAction = "delete"
                val requestFragment = currentFragment as? RequestFragment ?: return false
                MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.delete_requests_message)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        val selectedRequestsList = ArrayList<String>()
                        requestFragment.tracker.selection.toCollection(selectedRequestsList)
                        // The selection is read when Yes is tapped, so it reflects the selection
                        // at confirmation time.
                        requestActionsViewModel.performRequestsBulkDelete(selectedRequestsList)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            }

            R.id.action_delete_tasks -> {
                taskActionsViewModel.currentAction = "delete"
                val tasksListFragment = currentFragment as? TasksListFragment ?: return false
                MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.delete_tasks_message)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        val selectedTasksList = ArrayList<String>()
                        tasksListFragment.getSelectionTracker().selection.toCollection(selectedTasksList)
                        taskActionsViewModel.selectedTasks = selectedTasksList.mapNotNull { id -> tasksListFragment.getTaskViewModel().tasks.value?.find { it.id == id } }
                        taskActionsViewModel.performTasksBulkDelete(selectedTasksList)
                    }
                    .setNegativeButton(R.string.no, null)
                    .show()
            }

            // Also reached from the action-view click forwarded in onCreateOptionsMenu.
            R.id.action_notification -> startActivity(Intent(this, NotificationActivity::class.java))

            R.id.action_merge_requests -> {
                requestActionsViewModel.currentAction = "merge"
                val requestFragment = currentFragment as? RequestFragment ?: return false
                getParentRequestAndPerformMergeRequest(requestFragment)
            }

            R.id.action_pick_up -> {
                requestActionsViewModel.currentAction = "pick_up"
                val requestFragment = currentFragment as? RequestFragment ?: return false
                val selectedRequestsList = ArrayList<String>()
                requestFragment.tracker.selection.toCollection(selectedRequestsList)
                requestActionsViewModel.performRequestsBulkPickUp(selectedRequestsList)
            }

            R.id.action_add_to_calendar -> {
                // Calendar actions need calendar sync enabled in the app. When it is off, a dialog
                // leads to this app's system settings page, and the selection stays as it was.
                if (AppDelegate.getInstance().isCalendarSyncEnabled()) {
                    CalendarSyncUtil.setupCalendar(this)
                    val requestFragment = currentFragment as? RequestFragment ?: return false
                    // Passing the add launcher means a granted permission result reopens the add
                    // flow and not the remove one.
                    requestCalendarSync(true, requestFragment, addRequestPermissionLauncher)
                } else {
                    showCalendarPermissionDialog()
                }
            }

            R.id.action_remove_from_calendar -> {
                if (AppDelegate.getInstance().isCalendarSyncEnabled()) {
                    CalendarSyncUtil.setupCalendar(this)
                    val requestFragment = currentFragment as? RequestFragment ?: return false
                    requestCalendarSync(false, requestFragment, removeRequestPermissionLauncher)
                } else {
                    showCalendarPermissionDialog()
                }
            }

            R.id.action_change_customer -> {
                val selectedRequestsList = ArrayList<String>()
                val requestFragment = currentFragment as? RequestFragment ?: return false
                requestFragment.tracker.selection.toCollection(selectedRequestsList)
                // The change-customer dialog gets the selected request ids as its only argument.
                ChangeCustomerDialogFragment()
                    .apply {
                        arguments =
                            Bundle().apply {
                                putStringArrayList("request_ids_list", selectedRequestsList)
                            }
                    }
                    .show(supportFragmentManager, null)
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Handled actions reach this return; unhandled ids went to the superclass above.
        return false
    }

    /**
     * Merge: at least two requests must be selected, and the user picks the parent from a spinner
     * built from the selection.
     */
    private fun getParentRequestAndPerformMergeRequest(requestFragment: RequestFragment) {
        val selectedRequestsList = ArrayList<String>()
        requestFragment.tracker.selection.toCollection(selectedRequestsList).sortedByDescending { it }

        // With fewer than two selected, the toast explains the rule and no dialog opens.
        if (selectedRequestsList.size < 2) {
            toast(getString(R.string.select_at_least_two_requests_to_merge), 0)
            return
        }
        val requestsWithProcessedValues =
            requestFragment.requestViewModel.mapAllServerRequestsToDisplayValuesAndSubject(selectedRequestsList)
        val spinnerItems = ArrayList<String>(requestsWithProcessedValues.size)
        for ((displayValue, subject) in requestsWithProcessedValues) {
            // For display value 1045 and subject "VPN down", the row reads "1045 - VPN down".
            spinnerItems.add("$displayValue - $subject")
        }
        val mergeDialogView =
            layoutInflater.inflate(R.layout.dialog_merge_request, null, false)
        val adapter: ArrayAdapter<String> =
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                spinnerItems,
            )
        val spinner = mergeDialogView.findViewById<Spinner>(R.id.spinner_merge_requests)
        spinner.adapter = adapter
        // On confirm, the id at the chosen row is sent as the parent together with the whole
        // selection.
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(R.string.merge_requests)
            .setView(mergeDialogView)
            .setPositiveButton(R.string.merge) { _, _ ->
                requestActionsViewModel.performRequestsBulkMerge(
                    selectedRequestsList[spinner.selectedItemPosition],
                    selectedRequestsList,
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Launched for a result so returning from pending tasks rebuilds the menu and badge.
     */
    override fun navigateToTasks() {
        myTasksLauncher.launch(Intent(this, MyPendingTasksActivity::class.java))
    }

    /**
     * Opens global search limited to the current portal: is_across_portal is false and the portal
     * list holds one Portal built from the stored current-portal values.
     */
    override fun navigateToRequests() {
        val globalSearchIntent = Intent(this, GlobalSearchActivity::class.java)
        globalSearchIntent.putExtra("is_across_portal", false)

        val portal = PortalsListResponse.Portal(
            id = AppDelegate.getInstance().getPortalId(),
            logoUrl = AppDelegate.getInstance().getAppPreferences().getPrefCurrentPortalImageUrl(),
            name = AppDelegate.getInstance().getPortalName(),
            displayName = AppDelegate.getInstance().getPortalDisplayName(),
            customUrl = AppDelegate.getInstance().getPortalUrl(),
        )
        globalSearchIntent.putParcelableArrayListExtra("portal_list", arrayListOf(portal))

        activityResultLauncher.launch(globalSearchIntent)
    }

    override fun navigateToApprovals(approvalType: ApprovalType) {
        // The approval type travels as its position in ApprovalType.values(), so the receiving
        // side must use the same enum order to decode it.
        val approvalTypeIndex = ApprovalType.values().indexOf(approvalType)
        val fragment = PendingApprovalsFragment()
        val bundle = Bundle()
        bundle.putInt("parsed_approval_type", approvalTypeIndex)
        fragment.arguments = bundle
        showFragment(this, fragment)
    }

    override fun navigateToAssets() {
        showFragment(this, RequestFragment())
    }

    fun navigateToPortals() {
        startActivity(Intent(this, PortalsActivity::class.java))
    }

    /**
     * Keeps the floating button matched to the fragment left on top after a back-stack change.
     */
    override fun onBackStackChanged() {
        updateToolbarForFragment()
    }

    /**
     * Drawer selections. Most items replace the container fragment, settings starts an activity,
     * and the two bot items theme and launch Zia. Ids not listed do nothing.
     */
    override fun selectItem(menuItemId: Int) {
        when (menuItemId) {
            R.id.nav_approvals -> {
                showFragment(this, PendingApprovalsFragment())
            }

            R.id.nav_asset -> {
                showFragment(this, AssetDashboardFragment())
            }

            R.id.nav_change -> {
                showFragment(this, ChangeListFragment())
            }

            R.id.nav_dashboard -> {
                showFragment(this, DashboardFragment())
            }

            R.id.nav_operations -> {
                showFragment(this, RequestFragment.newInstance())
            }

            R.id.nav_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }

            R.id.nav_solution -> {
                showFragment(this, SolutionFragment().apply { arguments = Bundle().apply { putBoolean("back_button", false) } })
            }

            R.id.nav_task -> {
                showFragment(this, TasksListFragment())
            }

            R.id.nav_chatbot -> {
                applyZiaChatTheme()
            }

            R.id.nav_voicebot -> {
                applyZiaCallTheme()
            }
        }
    }

    /**
     * Writes chat colors and visibilities into the shared ZiaTheme singleton, then starts chat.
     * Colors are resolved from resources on each call, so the current configuration (for example
     * night mode) applies at every launch.
     */
    fun applyZiaChatTheme() {
        val theme = ZiaTheme.getInstance()

        // Sets whether to enable invocation screen for chat
        theme.visibilities.put(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES, View.VISIBLE)

        // Sets whether to enable invocation screen for speaking
        theme.visibilities.put(
            ZiaTheme.visibility.ZIA_CHAT_CALL_BUTTON,
            if (PermissionHandler.getPermissions()?.generalSettings?.ziaChatOptions?.mobileVoiceEnabled == true) {
                View.VISIBLE
            } else {
                View.GONE
            },
        )

        // Sets the colors for utterance suggestion
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_SUGGESTION_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the colors for mention
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_USER_MENTION_TEXT_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the colors for tool bar
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TOOLBAR_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the status bar color for zia chat window
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_STATUSBAR_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the background color for the zia chat window
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_WINDOW_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_chat_window_background),
        )

        // Sets the colors for Left chat bubble
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG,
            ContextCompat.getColor(this, R.color.zia_theme_surface_grey),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_TEXT,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_BG,
            ContextCompat.getColor(this, R.color.zia_theme_surface_grey),
        )
        // Sets the colors for Right chat bubble
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT,
            ContextCompat.getColor(this, R.color.zia_theme_on_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_RIGHT_BG,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the colors for Chat bubble time and date
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_TIME,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_DATE,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the colors for Zia chat table
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TABLE_TEXT_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TABLE_TITLE,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_TEXT_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TABLE_HEADER_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_TABLE_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_on_primary),
        )

        // Sets the color for invocation screen for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_HEADING,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        // Sets the disabled color for invocation screen for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_DISABLED_HEADING,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_BACKGROUND, getColor(R.color.zia_theme_surface_light))
        theme.setColor(ZiaTheme.color.ZIA_CHAT_SUGGESTION_BACKGROUND, getColor(R.color.zia_theme_text_primary))
        // Sets the color for invocation screen cross button for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATION_CLOSE,
            ContextCompat.getColor(this, R.color.zia_invocation_close),
        )
        // Sets the color for invocation screen tip for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TIP,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        // Sets the color for invocation screen tip background for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TIP_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_grey),
        )

        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_DISABLED,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_DISABLED_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_DISABLED_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_INVOCATIONS_DIVIDER,
            ContextCompat.getColor(this, R.color.zia_invocations_divider),
        )
        // Sets the color for parameter page submit button enable background color
        theme.setColor(
            ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        // Sets the color for parameter page submit button disable background color
        theme.setColor(
            ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        // Sets the color for parameter page submit button text color
        theme.setColor(
            ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_TEXT,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the color for parameter page discard button text color
        theme.setColor(
            ZiaTheme.color.ZIA_PROMPT_DISCARD_TEXT,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        // Sets the color for window prompt cancel button background color
        theme.setColor(
            ZiaTheme.color.ZIA_WINDOW_PROMPT_DISCARD_BUTTON_BG,
            ContextCompat.getColor(this, R.color.zia_theme_surface_light),
        )
        // Sets the color for scroll to bottom button for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_SCROLL_TO_BOTTOM,
            ContextCompat.getColor(this, R.color.zia_theme_surface_grey),
        )

        // Sets the colors for text edit box for chat
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND,
            ContextCompat.getColor(this, R.color.zia_theme_surface_grey),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_HINT,
            ContextCompat.getColor(this, R.color.zia_edittext_hint),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT,
            ContextCompat.getColor(this, R.color.zia_theme_text_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        theme.setColor(
            ZiaTheme.color.ZIA_CHAT_HELP_ICON,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        theme.setColor(
            ZiaTheme.color.ZIA_CHECKBOX_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )
        theme.setColor(
            ZiaTheme.color.ZIA_RADIO_BUTTON_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        // Sets the colors for Right bubble thinking
        theme.setColor(
            ZiaTheme.color.ZIA_THINKING_COLOR,
            ContextCompat.getColor(this, R.color.zia_theme_primary),
        )

        try {
            // Chat starts only when the SDK's init code is named OK. Any other code, or a null
            // one, shows a non-cancelable dialog that offers the portal list instead.
            if (Zia.initCode?.name.equals("OK")) {
                Zia.startChat(this)
            } else {
                MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                    .setMessage(R.string.zia_not_available_message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.go_to_portals)) { _, _ ->
                        navigateToPortals()
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        } catch (zia: ZiaInitializationFailedException) {
            // SDK start failures are reported as a toast with the exception message instead of
            // propagating.
            toast(zia.message, 0)
        } catch (zia: ZiaUnsupportedVersionException) {
            toast(zia.message, 0)
        } catch (zia: ZiaSDKNotInitializedException) {
            toast(zia.message, 0)
        }
    }

    /**
     * Voice counterpart of applyZiaChatTheme. It sets only call-window colors on the same
     * singleton, so chat settings made earlier remain in place.
     */
    fun applyZiaCallTheme() {
        val theme = ZiaTheme.getInstance()

        // Sets the Parent background color for the zia call window
        theme.setColor(ZiaTheme.color.ZIA_CALL_PARENT_BACKGROUND, ContextCompat.getColor(this, R.color.zia_theme_primary))

        // Sets the background color for the zia call window
        theme.setColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND, ContextCompat.getColor(this, R.color.zia_theme_primary))

        // Sets the status bar color for the zia call window
        theme.setColor(ZiaTheme.color.ZIA_CALL_STATUS_BAR_COLOR, ContextCompat.getColor(this, R.color.zia_theme_primary))

        theme.setColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR, ContextCompat.getColor(this, R.color.zia_theme_on_primary))

        theme.setColor(ZiaTheme.color.ZIA_CALL_USER_TEXT_COLOR, ContextCompat.getColor(this, R.color.zia_theme_on_primary))

        // Sets the icon tint color for the zia call window
        theme.setColor(ZiaTheme.color.ZIA_CALL_ICON_TINT_COLOR, ContextCompat.getColor(this, R.color.zia_theme_on_primary))

        try {
            // Same init-code gate as chat.
            if (Zia.initCode?.name.equals("OK")) {
                Zia.startVoice(this)
            } else {
                MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                    .setMessage(R.string.zia_not_available_message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.go_to_portals)) { _, _ ->
                        navigateToPortals()
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        } catch (zia: ZiaInitializationFailedException) {
            toast(zia.message, 0)
        } catch (zia: ZiaUnsupportedVersionException) {
            toast(zia.message, 0)
        } catch (zia: ZiaSDKNotInitializedException) {
            toast(zia.message, 0)
        } catch (zia: ZiaAudioFocusNotAvailableException) {
            // Voice can also fail when audio focus is unavailable; that case is reported as a
            // toast too.
            toast(zia.message, 0)
        }
    }

    override fun onCustomerIdSelected(customerId: String?) {
        // A non-null id shows the select-customer toast; a null id is ignored.
        if (customerId != null) toast(getString(R.string.select_customer_first), 0)
    }

    /**
     * Continues the floating-button flow started by showCustomerChooser. A phase string means an
     * add is pending, so the default customer and restricted customers are rejected with a toast.
     * A null phase matches no branch and nothing happens.
     */
    override fun onCustomerSelected(
        customer: CustomersListResponse.Customer,
        requestCallId: String?,
    ) {
        if (requestCallId != null) {
            if (customer.id == CustomerSeeder.defaultCustomer.id) {
                toast(getString(R.string.select_customer_first), 0)
                return
            } else if (MspUtils.isRestrictedCustomer(customer)) {
                toast(getString(R.string.customer_access_restricted), 0)
                return
            }
        }
        when (requestCallId) {
            "perform_operation_add_request" -> {
                val addRequestIntent = Intent(this, ChooseTemplateActivity::class.java)
                // The chosen customer's id goes to the template chooser as msp_customer_id.
                addRequestIntent.putExtra("msp_customer_id", customer.id)
                activityResultLauncher.launch(addRequestIntent)
            }

            "perform_operation_add_task" -> {
                val context = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
                // The container is checked again; if it no longer holds the task list, nothing is
                // launched.
                if (context is TasksListFragment) {
                    val intent = Intent(this, AddTasksActivity::class.java)
                    intent.putExtra("msp_customer_id", customer.id)
                    context.addTaskLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Three paths. With calendar permission, the confirmation opens at once. If the system asks
     * for a rationale for both read and write, the rationale dialog receives the launcher.
     * Otherwise both permissions are requested, and the launcher's callback opens the dialog only
     * when all are granted.
     */
    fun requestCalendarSync(
        isAdd: Boolean,
        requestFragment: RequestFragment,
        calendarSyncPermissionLauncher: ActivityResultLauncher<Array<String>>,
    ) {
        if (CalendarSyncUtil.hasCalendarPermission(this)) {
            if (isAdd) {
                // Setting the action here matches what the permission launchers do after a grant,
                // so both routes tag their updates the same way.
                requestActionsViewModel.currentAction = "add_event"
                showAddEventDialog(requestFragment)
            } else {
                requestActionsViewModel.currentAction = "remove_event"
                showRemoveEventDialog(requestFragment)
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.READ_CALENDAR,
            ) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
        ) {
            CalendarSyncUtil.showPermissionRationaleDialog(
                this,
                calendarSyncPermissionLauncher,
            )
        } else {
            calendarSyncPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR,
                ),
            )
        }
    }

    /**
     * Clears the selection of whichever list is shown; other fragments are left as they are.
     */
    override fun clearSelection() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.nav_graph)
        if (currentFragment is RequestFragment) {
            currentFragment.tracker.clearSelection()
        } else if (currentFragment is TasksListFragment) {
            currentFragment.getSelectionTracker().clearSelection()
        }
    }

    /**
     * The selection is read when Yes is tapped, not when the dialog opens.
     */
    fun showAddEventDialog(requestFragment: RequestFragment) {
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(R.string.add_events_title)
            .setMessage(R.string.add_events_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                val selectedRequestsList = ArrayList<String>()
                requestFragment.tracker.selection.toCollection(selectedRequestsList)
                requestActionsViewModel.addRequestsToCalendar(selectedRequestsList)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun showRemoveEventDialog(requestFragment: RequestFragment) {
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(R.string.remove_events_title)
            .setMessage(R.string.remove_events_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                val selectedRequestsList = ArrayList<String>()
                requestFragment.tracker.selection.toCollection(selectedRequestsList)
                requestActionsViewModel.removeRequestsFromCalendar(selectedRequestsList)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Opens this app's page in system settings through a package URI built from packageName.
     */
    fun showCalendarPermissionDialog() {
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.enable_calendar_sync_title))
            .setMessage(getString(R.string.calendar_sync_disabled_message))
            .setNegativeButton(getString(R.string.cancel), null)
            .setPositiveButton(getString(R.string.enable_calendar_sync_title)) { _, _ ->
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null),
                    ),
                )
            }
            .show()
    }

    /**
     * Called by the request list once its view is ready. These observers belong to the activity
     * and are removed in onViewDestroyed2, so each ready call should be matched by one destroyed
     * call.
     */
    override fun onRequestListReady() {
        requestActionsViewModel.bulkOperationState.observe(this, requestObserver)
        requestActionsViewModel.toastMessage.observe(this) {
            (it as? MessageReporter)?.report(this)
        }
        requestActionsViewModel.statusUpdateState.observe(this, requestStatusObserver)
        requestActionsViewModel.mergeCompleted.observe(this) {
            clearSelection()
        }
        requestActionsViewModel.confirmationEvent.observe(this) {
            showConfirmDialog()
        }
        // The emitted pair holds server responses and the request objects they belong to;
        // parseResponseData matches them by index.
        requestActionsViewModel.bulkOperationResponses.observe(this) { (responses, requests) ->
            showBulkProgressMessage(
                requestActionsViewModel.currentAction.orEmpty(),
                parseResponseData("request", responses, requests),
            )
        }
        requestActionsViewModel.groupedOperationStatus.observe(this) {
            invalidateOptionsMenu()
        }
    }

    /**
     * removeObservers(this) drops every observer this activity owns on each LiveData, including
     * the field observers registered in onRequestListReady.
     */
    fun onViewDestroyed2() {
        requestActionsViewModel.statusUpdateState.removeObservers(this)
        requestActionsViewModel.toastMessage.removeObservers(this)
        requestActionsViewModel.mergeCompleted.removeObservers(this)
        requestActionsViewModel.bulkOperationState.removeObservers(this)
        requestActionsViewModel.bulkOperationResponses.removeObservers(this)
        requestActionsViewModel.confirmationEvent.removeObservers(this)
        requestActionsViewModel.groupedOperationStatus.removeObservers(this)
    }

    /**
     * Task counterpart of onRequestListReady. Task results open the status screen directly,
     * without the toast and 300 ms delay used for requests.
     */
    override fun onViewReady() {
        taskActionsViewModel.bulkOperationState.observe(this, taskObserver)
        taskActionsViewModel.bulkOperationResponses.observe(this) { (responses, tasks) ->
            openBulkOperationStatus(
                "tasks",
                taskActionsViewModel.currentAction,
                parseResponseData("tasks", responses, selectedTasks = tasks),
            )
        }
        taskActionsViewModel.dialogMessage.observe(this) {
            (it as? MessageReporter)?.report(this)
        }
        taskActionsViewModel.clearSelectionEvent.observe(this) {
            clearSelection()
        }
    }

    override fun onViewDestroyed() {
        // The request list's callback has the same name, so its observers go too (onViewDestroyed2).
        onViewDestroyed2()
        // Task observers are removed the same way, so no update reaches the activity while no list
        // view exists.
        taskActionsViewModel.bulkOperationResponses.removeObservers(this)
        taskActionsViewModel.dialogMessage.removeObservers(this)
        taskActionsViewModel.bulkOperationState.removeObservers(this)
        taskActionsViewModel.clearSelectionEvent.removeObservers(this)
    }

    /**
     * Shown on the request view model's confirmationEvent. Its button opens the app's own settings
     * screen, unlike showCalendarPermissionDialog, which opens system settings.
     */
    fun showConfirmDialog() {
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.calendar_permission_required))
            .setMessage(getString(R.string.calendar_permission_message))
            .setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * The only exit path this activity offers on back: confirming finishes it.
     */
    fun showExitDialog() {
        MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
            .setTitle(getString(R.string.exit_app_title))
            .setMessage(getString(R.string.exit_app_message))
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                finish()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setOnBackPressedListener() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val currentFragment = supportFragmentManager.findFragmentById(R.id.nav_graph)
                    // A back press with an active selection only clears it; without one, the exit
                    // confirmation appears.
                    if ((currentFragment is RequestFragment && currentFragment.tracker.hasSelection()) ||
                        (currentFragment is TasksListFragment && currentFragment.getSelectionTracker().hasSelection())
                    ) {
                        clearSelection()
                    } else {
                        showExitDialog()
                    }
                }
            },
        )
    }

    /**
     * module receives the request view model's currentAction; for example "pick_up" shows the
     * picking-up text. Values not listed, such as "merge" or an empty string, fall to the closing
     * text.
     */
    fun showBulkProgressMessage(
        module: String,
        ids: List<BulkActionStatus>,
    ) {
        val message =
            when (module) {
                "delete" -> {
                    getString(R.string.deleting_requests)
                }

                "pick_up" -> {
                    getString(R.string.picking_up_requests)
                }

                "remove_event" -> {
                    getString(R.string.removing_from_calendar)
                }

                "close" -> {
                    getString(R.string.closing_requests)
                }

                "assign_technician" -> {
                    getString(R.string.assigning_technician)
                }

                "add_event" -> {
                    getString(R.string.adding_to_calendar)
                }

                else -> {
                    getString(R.string.closing_requests)
                }
            }
        // The toast and the status screen run 300 ms later, posted through the floating button's
        // view.
        binding.fab.postDelayed(
            {
                toast(message, 0)
                // The status screen gets "request" as module type and the action string as its
                // method.
                openBulkOperationStatus(
                    "request",
                    module,
                    ids,
                )
            },
            300L,
        )
    }

    /**
     * Packs module type, method and per-item statuses as extras. The list is copied into an
     * ArrayList because putParcelableArrayListExtra takes that type.
     */
    fun openBulkOperationStatus(
        moduleType: String?,
        operationMethod: String?,
        bulkActionStatuses: List<BulkActionStatus>,
    ) {
        val intent = Intent(this, BulkOperationStatusActivity::class.java)
        intent.putExtra("bulk_operation_module_type", moduleType)
        intent.putExtra("bulk_operation_method", operationMethod)
        intent.putParcelableArrayListExtra(
            "bulk_action_error_list",
            ArrayList(bulkActionStatuses),
        )

        startActivity(intent)
    }

    fun showCustomerChooser(customerFetchPhase: String?) {
        // Check if the fragment is already added
        val bottomSheetFragment =
            supportFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")

        // A sheet already shown under this tag is not opened again. The phase string goes to the
        // sheet, and the same strings are matched in onCustomerSelected.
        if (bottomSheetFragment == null || bottomSheetFragment.isAdded.not()) {
            CustomerChooserBottomSheetFragment.newInstance(customerFetchPhase, false)
                .show(supportFragmentManager, "customer_bottom_sheet_tag")
        }
    }

    /**
     * Request multi-select toolbar: hides the add button, swaps in the selection menu and shows
     * each action only when the request links and the current view allow it.
     */
    fun onSelectionStarted2() {
        with(binding) {
            fab.contentDescription = null
            fab.hide()
            toolbar.replaceMenu(R.menu.menu_request_multi_select)
            val toolbarMenu = toolbar.menu
            val assignTech = toolbarMenu.findItem(R.id.action_assign_technician)
            val merge = toolbarMenu.findItem(R.id.action_merge_requests)
            val delete = toolbarMenu.findItem(R.id.action_delete_requests)
            val markAsClosed = toolbarMenu.findItem(R.id.action_mark_as_closed)
            val moreActions = toolbarMenu.findItem(R.id.action_more_actions)
            val pickUp = toolbarMenu.findItem(R.id.action_pick_up)
            val addToCalendar = toolbarMenu.findItem(R.id.action_add_to_calendar)
            val removeFromCalendar = toolbarMenu.findItem(R.id.action_remove_from_calendar)
            // True when no customer is set or the set customer has no access restriction.
            val isMspReq = AppDelegate.getInstance().getCustomer()?.accessRestriction == null
            val isUnresolvedCustomerRequests =
                AppDelegate.getInstance().getLatestRequestFilterType() ==
                    "sdp.requests.viewrequest.customerunresolvedrequests"
            val changeCustomer = toolbarMenu.findItem(R.id.action_change_customer)
            val isMarkasArchive = AppDelegate.getInstance().getLatestRequestFilterType() == "trash"
            val metaInfoList = metaInfoViewModel.requestLinksLiveData.value ?: emptyList()
            // Most request actions need all three conditions: not the trash view, an unrestricted
            // or absent customer, and not the customer-unresolved view.
            val areRequestsActionEnabled = !isMarkasArchive && isMspReq && !isUnresolvedCustomerRequests

            // An action is offered only if the request links contain an entry with that name and
            // HTTP method.
            assignTech.isVisible =
                metaInfoList.find { it.name == "assign" && it.method == "put" } != null && areRequestsActionEnabled
            pickUp.isVisible =
                metaInfoList.find { it.name == "pickup" && it.method == "put" } != null && areRequestsActionEnabled
            merge.isVisible =
                metaInfoList.find { it.name == "merge_requests" && it.method == "put" } != null && areRequestsActionEnabled
            markAsClosed.isVisible =
                metaInfoList.find { it.name == "close" && it.method == "put" } != null && areRequestsActionEnabled
            // Delete depends only on its link, so it stays available in trash and for restricted
            // customers.
            delete.isVisible =
                metaInfoList.find { it.name == "delete" && it.method == "delete" } != null

            val isTech = PermissionHandler.isTechnicianUser()
            addToCalendar.isVisible = isTech && areRequestsActionEnabled
            removeFromCalendar.isVisible = isTech && areRequestsActionEnabled

            // Change customer is offered only in the customer-unresolved view, where the other
            // request actions are hidden.
            changeCustomer.isVisible = isUnresolvedCustomerRequests

            // The overflow entry appears when any grouped action is visible; assign and pick-up
            // are not part of this check. Example: in trash with a delete link, only delete and
            // the overflow show.
            moreActions.isVisible =
                merge.isVisible ||
                delete.isVisible ||
                markAsClosed.isVisible ||
                changeCustomer.isVisible ||
                addToCalendar.isVisible ||
                removeFromCalendar.isVisible

            toolbar.setNavigationIcon(R.drawable.ic_close)
        }
    }

    override fun onSelectionStarted() {
        // The request list's callback has the same name; its selection menu is onSelectionStarted2.
        if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) is RequestFragment) return onSelectionStarted2()
        // Task selection: delete is always shown, while close is shown only when the customer is
        // absent or unrestricted.
        binding.toolbar.replaceMenu(R.menu.menu_task_multi_select)
        hideFloatingActionButton()

        val toolbarMenu = binding.toolbar.menu
        val deleteBtn = toolbarMenu.findItem(R.id.action_delete_tasks)
        val closeBtn = toolbarMenu.findItem(R.id.action_close_tasks)
        val isTasksActionEnabled = AppDelegate.getInstance().getCustomer()?.accessRestriction == null

        deleteBtn.isVisible = true
        closeBtn.isVisible = isTasksActionEnabled

        binding.toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    /**
     * Restores the dashboard menu and menu icon. invalidateOptionsMenu then rebuilds the menu
     * through onCreateOptionsMenu, badge included.
     */
    override fun onSelectionCleared() {
        updateToolbarForFragment()
        with(binding) {
            toolbar.replaceMenu(R.menu.menu_dashboard)
            toolbar.setNavigationIcon(R.drawable.ic_menu)
            invalidateOptionsMenu()
        }
    }

    /**
     * Same restoration as onSelectionCleared, reached when selection mode ends rather than when
     * the selection is emptied.
     */
    override fun onSelectionEnded() {
        updateToolbarForFragment()
        with(binding) {
            toolbar.replaceMenu(R.menu.menu_dashboard)
            toolbar.setNavigationIcon(R.drawable.ic_menu)
            invalidateOptionsMenu()
        }
    }

    /**
     * The count comes from stored preferences, not from the view model. A count of 0 hides the
     * badge, 7 shows "7", and anything from 100 up shows "99+".
     */
    fun updateNotificationBadge() {
        val notificationCount = (application as? AppDelegate)?.getAppPreferences()?.getPrefNotificationCount() ?: 0
        if (notificationCount == 0) {
            notificationBadge?.visibility = View.GONE
        } else {
            notificationBadge?.visibility = View.VISIBLE
            notificationBadge?.text =
                if (notificationCount >= 100) "99+" else notificationCount.toString()
        }
    }

    /**
     * Sets the floating button from the type of the container fragment. A fragment type not listed
     * leaves the button as it was.
     */
    fun updateToolbarForFragment() {
        when (supportFragmentManager.findFragmentById(R.id.nav_graph)) {
            is RequestFragment -> {
                // For the request list, visibility comes from onCustomerChanged; only the icon is
                // set here.
                onCustomerChanged()
                binding.fab.setImageDrawable(getDrawable(R.drawable.ic_add))
            }

            is TasksListFragment -> {
                // Only icon and description are set for tasks; showFloatingActionButton and
                // hideFloatingActionButton control visibility.
                binding.fab.setImageDrawable(getDrawable(R.drawable.ic_add))
                binding.fab.contentDescription = getString(R.string.add_task)
            }

            is DashboardFragment -> {
                binding.fab.contentDescription = null
                binding.fab.hide()
            }

            is PendingApprovalsFragment -> {
                binding.fab.contentDescription = null
                binding.fab.hide()
            }

            is AssetDashboardFragment -> {
                // The asset dashboard uses the button as an asset search entry, and only with
                // asset view permission.
                if (PermissionHandler.isAssetViewPermitted()) {
                    binding.fab.show()
                    binding.fab.setImageDrawable(getDrawable(R.drawable.search_icon))
                    binding.fab.contentDescription = getString(R.string.search_assets)
                } else {
                    binding.fab.contentDescription = null
                    binding.fab.hide()
                }
            }

            is SolutionFragment -> {
                binding.fab.contentDescription = null
                binding.fab.hide()
            }

            is ChangeListFragment -> {
                binding.fab.contentDescription = null
                binding.fab.hide()
            }
        }
    }

    /**
     * Ignores updates tagged with an action other than the one recorded: a request update tagged
     * "close" is dropped while currentAction is "delete". Module "request" checks the request view
     * model; any other module name checks the task view model.
     */
    fun handleBulkOperationState(
        networkStatus: NetworkState?,
        progressMessage: String?,
        moduleName: String?,
        action: String?,
    ) {
        if (moduleName == "request") {
            if (action != requestActionsViewModel.currentAction) return
        } else if (action != taskActionsViewModel.currentAction) {
            return
        }

        // RUNNING shows the progress dialog, FAILED shows the error message, and any other status,
        // including null state, hides the dialog.
        when (networkStatus?.status) {
            Status.RUNNING -> {
                showProgressDialog(getString(R.string.loading_please_wait), progressMessage.orEmpty())
            }

            Status.FAILED -> {
                showErrorMessage(networkStatus?.message.orEmpty(), true)
            }

            else -> {
                hideProgressDialog()
            }
        }
    }

    /**
     * With no message but a field list, the missing fields are joined into the mandatory-fields
     * text: ["subject","priority"] gives "subject, priority". A message is used as given, and with
     * neither the generic error is returned.
     */
    fun buildErrorMessage(
        errorMessage: String?,
        fields: List<String>?,
    ): String {
        val message =
            if (errorMessage == null && fields != null) {
                String.format(getString(R.string.mandatory_fields_missing), fields.joinToString(", "))
            } else {
                errorMessage ?: getString(R.string.something_went_wrong)
            }
        return message
    }

    /**
     * Builds one status row per selected item by pairing it with the response at the same index;
     * only the first message of each response is used. Items and responses must be in the same
     * order, with at least as many responses as items.
     */
    private fun parseResponseData(
        actionResponse: String?,
        listResponses: List<BulkOperationResponseStatus>?,
        selectedRequestsList: List<RequestListResponse.Request>? = null,
        selectedTasks: List<TaskDetailsResponse.Task>? = null,
    ): ArrayList<BulkActionStatus> {
        val bulkActionStatuses = ArrayList<BulkActionStatus>()

        if (actionResponse == "request") {
            // A null response or request list yields an empty result, and the status screen then
            // opens with no rows.
            if (listResponses != null && selectedRequestsList != null) {
                selectedRequestsList.forEachIndexed { index, request ->
                    val correspondingResponse = listResponses[index]
                    bulkActionStatuses.add(
                        BulkActionStatus(
                            moduleItemId = request.id,
                            moduleDisplayId = request.displayKey?.displayValue,
                            moduleItemSubject = request.subject,
                            isServiceRequest = request.isServiceRequest,
                            message =
                                buildErrorMessage(
                                    correspondingResponse.messages?.get(0)?.message,
                                    correspondingResponse.messages?.get(0)?.field,
                                ),
                            statusCode = correspondingResponse.statusCode,
                            status = correspondingResponse.status,
                        ),
                    )
                }
            }
        } else if (actionResponse == "tasks" && listResponses != null && selectedTasks != null) {
            // Tasks use the task view model's own message builder, and each row records the task's
            // module as taskType.
            selectedTasks.forEachIndexed { index, task ->
                val correspondingResponse = listResponses[index]
                bulkActionStatuses.add(
                    BulkActionStatus(
                        moduleItemId = task.id,
                        moduleItemSubject = task.title,
                        message =
                            taskActionsViewModel.buildErrorMessage(
                                correspondingResponse.messages?.get(0)?.message,
                                correspondingResponse.messages?.get(0)?.field,
                            ),
                        statusCode = correspondingResponse.statusCode,
                        status = correspondingResponse.status,
                        taskType = task.module,
                    ),
                )
            }
        }

        return bulkActionStatuses
    }

    /**
     * Called by the task list; the description is set together with showing the button.
     */
    override fun showFloatingActionButton() {
        binding.fab.contentDescription = getString(R.string.add_task)
        binding.fab.show()
    }

    override fun hideFloatingActionButton() {
        binding.fab.contentDescription = null
        binding.fab.hide()
    }

    /**
     * Shows the add-request button only when the request links include add with POST, the view is
     * not customer-unresolved, and the customer is absent or unrestricted; in any other case it is
     * hidden.
     */
    override fun onCustomerChanged() {
        val isRestrictedCustomer = AppDelegate.getInstance().getCustomer()?.accessRestriction != null

        val addRequestLink =
            metaInfoViewModel.requestLinksLiveData.value
                ?.find { it.name == "add" && it.method == "post" }

        if (addRequestLink != null &&
            AppDelegate.getInstance().getLatestRequestFilterType() != "sdp.requests.viewrequest.customerunresolvedrequests" &&
            !isRestrictedCustomer
        ) {
            binding.fab.contentDescription = getString(R.string.add_request)
            binding.fab.show()
            return
        }
        binding.fab.contentDescription = null
        binding.fab.hide()
    }
}
