/*
 * Shows the requests one page at a time and carries out the actions on the request on screen.
 * onCreate reads "request_id" and "is_online_data", attaches the pager adapter and observes the
 * pager and actions view models. The adapter's id list is filled from pagerViewModel.requestIds,
 * either loaded fresh or kept from an earlier instance. pendingState holds the request on screen:
 * the menu, the module intents and the reply screen all read it through pendingRequest(), and a
 * page change clears it. isRequestModified is set by each successful change and read on back to
 * tell the list to refresh. Order matters: the attach listener and back callback are added before
 * super.onCreate, and the result launchers are registered as field initializers, before the
 * activity starts.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.calvodex.sdp.ondemand.conversation.model.ConversationFrom
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.calendarsync.util.CalendarSyncUtil
import com.calvodex.sdp.ondemand.databinding.ActivityRequestDetailBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.IonRequestAssigned
import com.calvodex.sdp.ondemand.requests.checklist.view.RequestChecklistActivity
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.task.TaskFrom
import com.calvodex.sdp.ondemand.requests.approvals.view.RequestApprovalsActivity
import com.calvodex.sdp.ondemand.requests.fieldsupdate.ChangeCustomerDialogFragment
import com.calvodex.sdp.ondemand.requests.history.RequestHistoryActivity
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.properties.view.RequestPropertiesActivity
import com.calvodex.sdp.ondemand.requests.replyforward.model.RequestAction
import com.calvodex.sdp.ondemand.requests.replyforward.view.RequestReplyForwardActivity
import com.calvodex.sdp.ondemand.requests.resolution.RequestResolutionActivity
import com.calvodex.sdp.ondemand.requests.task.RequestTaskListActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Request detail screen: a pager of request pages (one RequestDetailsFragment per request id), a
 * toolbar with the request actions (MenuItemClickListener), the modules sheet behind the fab and the
 * worklog count in the footer. Opened with "request_id" and "is_online_data": online data pages
 * only that request, otherwise the pager walks the requests of the stored list.
 */
class RequestDetailActivity : BaseActivity(), IOnModuleInterface, IonRequestAssigned,
    RevertCancellationDialog.RevertCancellationInterface, RequestRecreateDialog.RequestRecreateInterface,
    ICalendarEventUIInterface, ChangeCustomerDialogFragment.RequestDetailUpdater,
    MoveRequestDialogFragment.IMoveRequestListeners {

    /**
     * Assigned in onCreate before setContentView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityRequestDetailBinding
    /**
     * Activity-scoped through viewModels(), so it outlives a configuration change; this is why
     * onCreate can find requestIds already filled.
     */
    val pagerViewModel: RequestDetailsPagerViewModel by viewModels()
    val actionsViewModel: RequestActionsViewModel by viewModels()
    /**
     * Created again on every onCreate, with an empty id list that onCreate fills.
     */
    lateinit var adapter: RequestDetailPagerAdapter

    private var progressDialog: AlertDialog? = null

    // Results of the screens opened from here; each type of RequestDetailResultCallback handles one.
    val conversationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailResultCallback(this, 0)::onActivityResult)
    // The request form (edit) hands back the saved request; type 4 refreshes on any OK result.
    val requestFormLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailResultCallback(this, 4)::onActivityResult)
    /**
     * Used by the module screens opened from showDetails, showAttachments, showLinks, showTimers,
     * showSummary and showTasks; showHistory uses plain startActivity, so its result is never
     * delivered.
     */
    val moduleLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailResultCallback(this, 2)::onActivityResult)
    val actionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailResultCallback(this, 1)::onActivityResult)
    /**
     * Shares type 4 with requestFormLauncher, so a closed request and a saved edit get the same
     * result handling.
     */
    val closeRequestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), RequestDetailResultCallback(this, 4)::onActivityResult)
    /**
     * RequestMultiplePermissions delivers a map of each permission to whether it was granted; type
     * 5 continues the due-by flow that addToCalendar starts.
     */
    val dueByCalendarLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), RequestDetailResultCallback(this, 5)::onActivityResult)
    /**
     * Type 6 continues the calendar event flow after addToCalendar asks for permissions with
     * isDueByAction false.
     */
    val calendarLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), RequestDetailResultCallback(this, 6)::onActivityResult)

    /**
     * Going back hands "refresh_request" to the list when a request was changed here.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // The callback stays enabled, so it always replaces the default back handling; finish()
        // closes the screen in both cases.
        override fun handleOnBackPressed() {
            // An unchanged request sets no result, so the caller gets RESULT_CANCELED unless a
            // result was set elsewhere.
            if (pagerViewModel.isRequestModified) {
                setResult(Activity.RESULT_OK, Intent().putExtra("refresh_request", true))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so restored dialogs and pages get their listeners too.
        supportFragmentManager.addFragmentOnAttachListener(RequestDetailFragmentAttachListener(this, 0))
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        super.onCreate(savedInstanceState)
        binding = ActivityRequestDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both modes need a start id; a missing extra throws here and the screen never opens.
        val requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")
        // A missing extra counts as false, the stored-list mode.
        val isOnlineData = intent.getBooleanExtra("is_online_data", false)

        adapter = RequestDetailPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Clearing pendingState makes pendingRequest() null until the new page posts its request,
        // so actions started in between return early.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The page on screen posts its request again once it is resumed.
                pagerViewModel.pendingState.value = null
            }
        })

        // The menu must be inflated first, because setUpMenuItems looks its items up by id.
        binding.toolbar.inflateMenu(R.menu.menu_request_detail)
        setUpMenuItems()
        // Navigation, the worklog count footer and the fab share one listener class, told apart by
        // its type.
        binding.toolbar.setNavigationOnClickListener(RequestDetailActivityClickListener(this, 1))
        binding.worklogCountLayout.root.setOnClickListener(RequestDetailActivityClickListener(this, 0))
        binding.fab.setOnClickListener(RequestDetailActivityClickListener(this, 2))

        // All observers use the activity as lifecycle owner, so they are called only while it is
        // at least started and are dropped when it is destroyed.
        pagerViewModel.requestListState.observe(this, PagerStateObserver(this))
        pagerViewModel.pendingState.observe(this, RequestDetailObserver(this, 2))
        pagerViewModel.pageIndex.observe(this, RequestDetailObserver(this, 3))
        pagerViewModel.messageEvent.observe(this, RequestDetailObserver(this, 1))
        pagerViewModel.toastEvent.observe(this) { showToast(it, Toast.LENGTH_SHORT) }
        pagerViewModel.deleteState.observe(this, FabStateObserver(this))
        // Pickup, reopen, follow, unfollow, the timer and close all go through
        // onRequestActionState, so each success refreshes the page the same way.
        pagerViewModel.pickupState.observe(this) { onRequestActionState(it) }
        pagerViewModel.reopenState.observe(this) { onRequestActionState(it) }
        pagerViewModel.followState.observe(this) { onRequestActionState(it) }
        pagerViewModel.unFollowState.observe(this) { onRequestActionState(it) }
        // Adding and removing a calendar event only refresh the menu, without reloading the
        // request.
        pagerViewModel.calendarAddState.observe(this) { onCalendarState(it) }
        pagerViewModel.calendarRemoveState.observe(this) { onCalendarState(it) }
        pagerViewModel.workLogToggleEvent.observe(this, WorklogMenuObserver(this))
        pagerViewModel.timerState.observe(this) { onRequestActionState(it) }
        actionsViewModel.closeRequestState.observe(this) { onRequestActionState(it) }

        // An empty list means a first start; after recreation the view model still holds the ids,
        // so the adapter is refilled without loading them again.
        if (pagerViewModel.requestIds.isEmpty()) {
            pagerViewModel.loadRequestIds(requestId, isOnlineData)
        } else {
            adapter.requestIds.addAll(pagerViewModel.requestIds)
            // The whole list is replaced, so the adapter is told that every item changed.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Pick up, reopen, follow, unfollow and close: on success the page reloads its request; a
     * failure shows its message.
     */
    private fun onRequestActionState(state: NetworkState?) {
        // Only SUCCESS, FAILED and NO_NETWORK act. RUNNING, EMPTY, LOGOUT and a null state fall
        // through and show nothing, so no progress is shown for these actions here.
        when (state?.status) {
            Status.SUCCESS -> {
                // Read by the back callback, which then hands "refresh_request" to the caller.
                pagerViewModel.isRequestModified = true
                // The page on screen listens for this event and reloads its request.
                pagerViewModel.requestRefreshEvent.sendEvent()
            }
            // The status matched a non-null value, so state is non-null here.
            Status.FAILED, Status.NO_NETWORK -> showToast(state.message, Toast.LENGTH_SHORT)
            else -> {}
        }
    }

    /**
     * Calendar results change no request data, so success only recomputes the menu.
     */
    private fun onCalendarState(state: NetworkState?) {
        when (state?.status) {
            Status.SUCCESS -> onCalendarEventChanged()
            Status.FAILED, Status.NO_NETWORK -> showToast(state.message, Toast.LENGTH_SHORT)
            else -> {}
        }
    }

    // Every action of the toolbar menu goes through MenuItemClickListener with its action index.
    private fun setUpMenuItems() {
        val menu = binding.toolbar.menu
        val actions = listOf(
            R.id.actionAddDueByToCalendar to 0,
            R.id.actionForward to 1,
            R.id.actionAddNotes to 2,
            R.id.actionCloseRequest to 3,
            R.id.actionReplyAll to 4,
            R.id.actionFollowRequest to 5,
            R.id.actionUnfollowRequest to 6,
            R.id.actionMoveRequest to 7,
            R.id.actionShareRequest to 8,
            R.id.actionChangeCustomer to 9,
            R.id.actionCalendarEvent to 10,
            R.id.actionDeleteRequest to 11,
            R.id.actionMarkRequest to 12,
            R.id.actionPickupRequest to 13,
            R.id.actionReopenRequest to 14,
            R.id.actionRevertCancellation to 15,
            R.id.actionAssignRequest to 16,
            R.id.actionEditRequest to 17,
            R.id.actionReply to 18
        )
        // An id missing from the inflated menu is skipped silently, so its action simply has no
        // handler.
        actions.forEach { (id, index) ->
            menu.findItem(id)?.setOnMenuItemClickListener(MenuItemClickListener(this, index))
        }
        // Add worklog starts a timer for the request on screen with an empty second argument; with
        // no request loaded nothing happens. Returning true consumes the click.
        menu.findItem(R.id.actionAddWorkLog)?.setOnMenuItemClickListener {
            pendingRequest()?.let { pagerViewModel.startWorklogTimer(it.id, "") }
            true
        }
        // Until a page posts its request, every item but add worklog is hidden.
        updateMenuItems(false)
    }

    /**
     * Null from a page change until the new page posts its request.
     */
    private fun pendingRequest(): RequestListResponse.Request? = pagerViewModel.pendingState.value

    /**
     * Request actions are shown only while a request is loaded; each action's link decides the
     * rest, and the action itself checks the network (isActionAllowed).
     */
    fun updateMenuItems(isRequestLoaded: Boolean) {
        val menu = binding.toolbar.menu
        val links = pagerViewModel.links?.links
        // Names match ignoring case; with no links every check is false.
        fun hasLink(name: String) = links?.any { it.name.equals(name, true) } == true
        // Add worklog is skipped, so its visibility never depends on whether a request is loaded.
        for (index in 0 until menu.size()) {
            val item = menu.getItem(index)
            if (item.itemId == R.id.actionAddWorkLog) continue
            item.isVisible = isRequestLoaded
        }
        // With the request loaded but no links, every item stays visible. Example: links of only
        // "PICKUP" and "follow" show pickup and follow and hide reply all, reopen, move, delete
        // and unfollow.
        if (isRequestLoaded && links != null) {
            menu.findItem(R.id.actionReplyAll)?.isVisible = hasLink("reply_all")
            menu.findItem(R.id.actionPickupRequest)?.isVisible = hasLink("pickup")
            menu.findItem(R.id.actionReopenRequest)?.isVisible = hasLink("reopen")
            menu.findItem(R.id.actionMoveRequest)?.isVisible = hasLink("move")
            // Delete shows when either a delete link or a move_to_trash link is present.
            menu.findItem(R.id.actionDeleteRequest)?.isVisible = hasLink("delete") || hasLink("move_to_trash")
            menu.findItem(R.id.actionFollowRequest)?.isVisible = hasLink("follow")
            menu.findItem(R.id.actionUnfollowRequest)?.isVisible = hasLink("unfollow")
        }
        // Runs after every change of visibility, so the overflow icon tracks the items.
        updateMoreMenuVisibility()
    }

    /**
     * The overflow shows only when at least one of its actions is visible.
     */
    fun updateMoreMenuVisibility() {
        val menu = binding.toolbar.menu
        var anyVisible = false
        for (index in 0 until menu.size()) {
            if (menu.getItem(index).isVisible) {
                anyVisible = true
                break
            }
        }
        // Alpha 0 hides the icon while it keeps its place in the toolbar; 255 shows it fully.
        binding.toolbar.overflowIcon?.alpha = if (anyVisible) 255 else 0
    }

    /**
     * The toolbar shows the display id of the request on screen and whether it is a service request
     * or an incident; null clears both.
     */
    fun setStatusText(displayId: String?, isServiceRequest: Boolean) {
        // A null id clears both lines, whatever isServiceRequest holds.
        if (displayId == null) {
            binding.toolbar.title = null
            binding.toolbar.subtitle = null
            return
        }
        binding.toolbar.title = displayId
        binding.toolbar.subtitle =
            getString(if (isServiceRequest) R.string.service_request else R.string.incident_request)
    }

    /**
     * Actions that reach the server need a connection.
     */
    fun isActionAllowed(): Boolean = isNetworkAvailable()

    fun getRequestActionsViewModel(): RequestActionsViewModel = actionsViewModel

    fun snackbarDuration(duration: Int): Int = getAccessibilityTimeoutDuration(duration)

    /**
     * Forwards the interface method to the activity's own showSnackbar.
     */
    override fun showSnackBar(anchorView: View, message: String?) {
        showSnackbar(anchorView, message)
    }

    override fun hideProgressDialog() {
        dismissProgressDialog()
    }

    /**
     * A message with an OK button; the screen closes on OK when closeOnDismiss is set.
     */
    fun showMessageDialog(message: String?, closeOnDismiss: Boolean) {
        // The progress dialog is closed first, so the message does not sit behind it.
        dismissProgressDialog()
        // When OK must close the screen, the dialog cannot be cancelled, so back or an outside tap
        // cannot skip finish(). Otherwise cancelling only dismisses it.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(message)
            .setCancelable(!closeOnDismiss)
            .setPositiveButton(getString(R.string.applozic_ok)) { dialog, _ ->
                dialog.dismiss()
                if (closeOnDismiss) finish()
            }
            .show()
    }

    /**
     * Calendar permissions were denied: offers the app's settings page to grant them.
     */
    fun showMessageDialog() {
        // Mode 3 of RequestDetailDialogListener handles OK; cancel only dismisses.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(getString(R.string.calendar_permission_message))
            .setNegativeButton(getString(R.string.applozic_cancel), null)
            .setPositiveButton(getString(R.string.applozic_ok), RequestDetailDialogListener(this, 3))
            .show()
    }

    // Permissions granted for the due-by action (RequestDetailResultCallback type 5).
    fun showCalendarSyncDialog() {
        showAddEventDialog()
    }

    // Permissions granted for the calendar event action (RequestDetailResultCallback type 6).
    fun showErrorDialog() {
        showRemoveEventDialog()
    }

    fun showAddEventDialog() {
        // Mode 0 handles OK, the add-event path.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setTitle(getString(R.string.request_action_add_due_by_to_calendar))
            .setNegativeButton(getString(R.string.applozic_cancel), null)
            .setPositiveButton(getString(R.string.applozic_ok), RequestDetailDialogListener(this, 0))
            .show()
    }

    fun showRemoveEventDialog() {
        // Mode 1 handles OK, the remove-event path.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setTitle(getString(R.string.request_action_calendar_event))
            .setNegativeButton(getString(R.string.applozic_cancel), null)
            .setPositiveButton(getString(R.string.applozic_ok), RequestDetailDialogListener(this, 1))
            .show()
    }

    /**
     * Adds (isDueByAction) or removes the due-by event of the request in the device calendar; the
     * calendar permissions are asked first through the given launcher.
     */
    fun addToCalendar(isDueByAction: Boolean, launcher: ActivityResultLauncher<Array<String>>) {
        // With permission already granted the dialog opens at once; otherwise the launcher's
        // callback picks the flow up after the user answers.
        if (CalendarSyncUtil.hasCalendarPermission(this)) {
            if (isDueByAction) showCalendarSyncDialog() else showErrorDialog()
        } else {
            // Read and write are asked for together in one request.
            launcher.launch(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
        }
    }

    /**
     * Calendar sync is off: offers the settings screen where it is turned on.
     */
    fun showCalendarOptionWithPermission() {
        // Mode 4 of RequestDetailDialogListener handles OK.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(getString(R.string.calendar_permission_message))
            .setNegativeButton(getString(R.string.applozic_cancel), null)
            .setPositiveButton(getString(R.string.applozic_ok), RequestDetailDialogListener(this, 4))
            .show()
    }

    /**
     * Opens the reply screen for the request on screen.
     */
    fun handleRequestAction(action: RequestAction) {
        // Without a loaded request the reply screen is not opened.
        val request = pendingRequest() ?: return
        val intent = Intent(this, RequestReplyForwardActivity::class.java)
        intent.putExtra("request_display_id", request.displayKey?.displayValue)
        // True when the requester's id equals the logged-in user's id; when both are null the
        // comparison is also true.
        intent.putExtra(
            "is_technician_requester_for_request",
            request.requester?.id == AppDelegate.getInstance().userDetails?.id
        )
        // Here the link name must match exactly, while the menu's hasLink ignores case.
        intent.putExtra("is_reply_all_allowed", pagerViewModel.links?.links?.any { it.name == "reply_all" } == true)
        intent.putExtra("request_type", request.isServiceRequest)
        intent.putExtra("request_id", request.id)
        intent.putExtra("request_status", SDPUtil.toSDPObject(request.status))
        // The action travels as its ordinal, so the reply screen must decode it with the same
        // RequestAction order.
        intent.putExtra("request_action", action.ordinal)
        // The result comes back through type 0 of RequestDetailResultCallback.
        conversationLauncher.launch(intent)
    }

    // The close dialog opened here hands back its fields: the request on screen is closed with
    // them (null values left out, as the list's close sends them); closeRequestState refreshes it.
    fun moveSuccessful(request: RequestListResponse.Request?, fields: Map<String, Any?>?) {
        // The request parameter is not read; the close applies to the request on screen, and
        // nothing happens when none is loaded.
        val requestId = pendingRequest()?.id ?: return
        // Null values are dropped so the map can be non-null. Example: {"status" to x, "comment"
        // to null} is sent as {"status" to x}; null fields send null.
        actionsViewModel.closeRequest(fields?.filterValues { it != null }?.mapValues { it.value!! }, requestId)
    }

    fun onNoteAdded() {
        // Pages observe this event to reload their conversations.
        pagerViewModel.conversationUpdateEvent.sendEvent()
    }

    fun onNoteAddFailed() {
        // The snackbar is anchored to the fab.
        showSnackBar(binding.fab, getString(R.string.message_something_went_wrong))
    }

    /**
     * The id comes from the caller, while display id and type come from the request on screen;
     * with none loaded the type defaults to false.
     */
    private fun moduleIntent(target: Class<out Activity>, requestId: String): Intent {
        val request = pendingRequest()
        return Intent(this, target)
            .putExtra("request_id", requestId)
            .putExtra("request_display_id", request?.displayKey?.displayValue)
            .putExtra("request_type", request?.isServiceRequest ?: false)
    }

    // IOnModuleInterface: one method per row of the modules sheet (see ModuleClickHandler).
    override fun showDetails(requestId: String) {
        // Editing is allowed only with a link named exactly "self" whose method is exactly "put".
        moduleLauncher.launch(moduleIntent(RequestPropertiesActivity::class.java, requestId)
            .putExtra("is_edit_allowed", pagerViewModel.links?.links?.any { it.name == "self" && it.method == "put" } == true))
    }

    override fun showNotes(requestId: String) {
        val request = pendingRequest()
        // A request counts as assigned when it has any technician.
        conversationLauncher.launch(moduleIntent(ConversationListActivity::class.java, requestId)
            .putExtra("is_request_assigned", request?.technician != null)
            .putExtra("conversation_from", ConversationFrom.REQUEST.ordinal)
            .putExtra("template_id", request?.template?.id)
            .putExtra("template_name", request?.template?.name)
            .putExtra("request_status", SDPUtil.toSDPObject(request?.status))
            .putExtra("is_request_cancelled_or_trashed",
                request?.status?.internalName.equals("Canceled", true) || request?.isTrashed == true))
    }

    override fun showAttachments(requestId: String) {
        // This callback serves sheet rows 2 and 8 and any unlisted index, and opens the checklist
        // screen.
        moduleLauncher.launch(moduleIntent(RequestChecklistActivity::class.java, requestId))
    }

    override fun showLinks(requestId: String) {
        // Here the status goes as its name, not through SDPUtil.toSDPObject as in the reply and
        // notes intents.
        moduleLauncher.launch(moduleIntent(RequestApprovalsActivity::class.java, requestId)
            .putExtra("is_service_request", pendingRequest()?.isServiceRequest ?: false)
            .putExtra("request_status", pendingRequest()?.status?.name))
    }

    override fun showTimers(requestId: String) {
        val request = pendingRequest()
        // The worklog origin travels as the WorkLogFrom ordinal, so the receiver must use the same
        // order.
        moduleLauncher.launch(moduleIntent(WorkLogActivity::class.java, requestId)
            .putExtra("msp_customer_id", request?.customer?.id)
            .putExtra("is_parent_entity_billable", request?.isBillable)
            .putExtra("worklog_from", WorkLogFrom.REQUEST.ordinal))
    }

    override fun showHistory(requestId: String) {
        // Started without a launcher, so returning from history triggers no refresh.
        startActivity(moduleIntent(RequestHistoryActivity::class.java, requestId))
    }

    override fun showSummary(requestId: String) {
        val request = pendingRequest()
        // Uses the same cancelled-or-trashed rule as showNotes.
        moduleLauncher.launch(moduleIntent(RequestResolutionActivity::class.java, requestId)
            .putExtra("msp_customer_id", request?.customer?.id)
            .putExtra("request_subject", request?.subject)
            .putExtra("request_resolution", request?.resolution?.content)
            .putExtra("is_request_cancelled_or_trashed",
                request?.status?.internalName.equals("Canceled", true) || request?.isTrashed == true))
    }

    override fun showTasks(requestId: String) {
        // The task list reads which parent it lists ("task_from") and whether tasks may be added.
        moduleLauncher.launch(moduleIntent(RequestTaskListActivity::class.java, requestId)
            .putExtra("task_from", TaskFrom.REQUEST)
            .putExtra("site", pendingRequest()?.site?.id)
            .putExtra("is_add_task_allowed", pendingRequest()?.isTrashed != true)
            .putExtra("is_parent_entity_deleted", pendingRequest()?.isTrashed == true)
            .putExtra("msp_customer_id", pendingRequest()?.customer?.id))
    }

    /**
     * Same refresh as a successful action: mark modified, then ask the page to reload.
     */
    override fun onRequestAssigned(requestId: String?) {
        pagerViewModel.isRequestModified = true
        pagerViewModel.requestRefreshEvent.sendEvent()
    }

    override fun onCommentsSubmitted(comments: String) {
        pagerViewModel.isRequestModified = true
        pagerViewModel.requestRefreshEvent.sendEvent()
    }

    // The recreate dialog hands its arguments (subject, description, customer, default template)
    // to the new request form, the web form when restoring ticket data uses it.
    override fun onRecreateRequested(bundle: Bundle) {
        // The app-wide dynamic field setting chooses between the web form and the native form.
        val intent = Intent(
            this,
            if (AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm) AddRequestWebViewActivity::class.java
            else AddRequestActivity::class.java
        )
        // "action" is put after the bundle, so any "action" key in the bundle is overwritten with
        // "create".
        intent.putExtras(bundle)
        intent.putExtra("action", "create")
        startActivity(intent)
    }

    // No default template: the user chooses one for the customer (errorId is its id).
    override fun onRecreateFailed(errorId: String?) {
        // The template chooser gets errorId as the customer id and is allowed to reopen as a new
        // request.
        val intent = Intent(this, ChooseTemplateActivity::class.java).apply {
            putExtra("can_requester_Reopen_as_new_request", true)
            putExtra("msp_customer_id", errorId)
        }
        startActivity(intent)
    }

    override fun onCalendarEventChanged() {
        // Menu visibility is recomputed whether or not a request is loaded.
        updateMenuItems(pendingRequest() != null)
    }

    override fun onRequestUpdated(requestId: String) {
        pagerViewModel.isRequestModified = true
        pagerViewModel.requestRefreshEvent.sendEvent()
    }

    override fun onError(message: String) {
        showToast(message, Toast.LENGTH_SHORT)
    }

    /**
     * The request moved to another portal: the message says where, and OK closes the screen when
     * a move deletes the request here (RequestDetailDialogListener mode 2).
     */
    override fun onMoveRequested(
        selectedPortal: PortalsListResponse.Portal,
        requestId: String,
        movedEntityId: String,
        statusMessage: String?
    ) {
        // Marked modified before the dialog, so leaving the screen afterwards still tells the list
        // to refresh. The dialog cannot be cancelled, so OK and mode 2 always run.
        pagerViewModel.isRequestModified = true
        MaterialAlertDialogBuilder(this, R.style.AlertDialogStyle)
            .setMessage(statusMessage)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.applozic_ok), RequestDetailDialogListener(this, 2))
            .show()
    }

    /**
     * One RequestDetailsFragment per request id; the ids are replaced by PagerStateObserver.
     */
    class RequestDetailPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        /**
         * Mutable and filled by the activity. The pager reads its size and entries, so every
         * change must be followed by a notify call.
         */
        val requestIds = arrayListOf<String>()

        override fun getItemCount(): Int = requestIds.size

        /**
         * Each page gets only its id, through arguments, which the fragment framework keeps when
         * it recreates the fragment.
         */
        override fun createFragment(position: Int): Fragment {
            return RequestDetailsFragment().apply {
                arguments = bundleOf("request_id" to requestIds[position])
            }
        }
    }

    companion object {
        const val initMarker = 0
    }
}
