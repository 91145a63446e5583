/*
 * Hosts the screens for one change, keyed by the required "change_id" extra. The view model loads
 * the change, and its network state drives one of three things: a loading view, an error view with
 * a retry button, or the detail fragment placed on the back stack. Child fragments call back
 * through the listener interfaces to swap the container for the stage and status editor, the roles
 * screen or a stage detail host, or to launch module activities through one result launcher. Every
 * fragment attach and back-stack change re-runs updateChrome, so the bottom bar, the floating
 * button and the content's bottom margin follow the visible fragment. Any launched activity that
 * returns RESULT_OK forces a refresh of the change.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.approval.model.ApprovalFrom
import com.calvodex.sdp.ondemand.approval.view.ApprovalLevelsListActivity
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeRolesFragment
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailHostFragment
import com.calvodex.sdp.ondemand.change.history.ChangeHistoryActivity
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusUpdateFragment
import com.calvodex.sdp.ondemand.conversation.model.ConversationFrom
import com.calvodex.sdp.ondemand.conversation.view.ConversationListActivity
import com.calvodex.sdp.ondemand.databinding.ActivityChangeDetailBinding
import com.calvodex.sdp.ondemand.requests.task.RequestTaskListActivity
import com.calvodex.sdp.ondemand.requests.worklog.WorkLogFrom
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import com.calvodex.sdp.ondemand.task.TaskFrom
import com.calvodex.sdp.ondemand.task.TasksListFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.MessageReporter
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

/**
 * Implements three listener interfaces so the fragments and the modules sheet can report
 * selections back here; the activity owns every transaction on the main fragment container.
 */
class ChangeDetailActivity :
    BaseActivity(),
    ChangeDetailFragment.Interactor,
    IOnModuleInterface,
    ChangeStageStatusUpdateFragment.OnChangeUpdateListener {

    /**
     * Assigned at the start of onCreate, before super.onCreate, so listeners that fire while
     * fragments are restored can already use it.
     */
    lateinit var binding: ActivityChangeDetailBinding

    val viewModel by viewModels<ChangeDetailViewModel>()

    /**
     * Filled from the intent in onCreate and read by the result launcher, the retry button and
     * every transaction that passes the id on.
     */
    lateinit var changeId: String

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the result
     * API requires. Results other than RESULT_OK are ignored.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.refreshChangeDetailsPage(changeId, true)
        }
    }

    /**
     * Listeners are added before super.onCreate because fragments restored from saved state attach
     * during that call; registering them later would skip updateChrome and the attach listener for
     * those fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityChangeDetailBinding.inflate(layoutInflater)

        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> updateChrome(fragment) }
        // Each child screen gets this activity as its listener as it attaches.
        supportFragmentManager.addFragmentOnAttachListener(ChangeDetailAttachListener(this))
        // A fragment brought back by a pop is not attached again, so the chrome is recomputed here
        // from whatever now sits in the container.
        supportFragmentManager.addOnBackStackChangedListener {
            supportFragmentManager.findFragmentById(binding.fragmentContainer.id)?.let { fragment -> updateChrome(fragment) }
        }
        // Back is routed through this callback instead of the default back-stack pop.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)

                // Any fragment other than the detail fragment is a screen pushed on top of it, so
                // back pops to the screen below.
                when (fragment) {
                    // An empty container, as while loading or after an error, closes the activity.
                    null -> finish()
                    is ChangeDetailFragment -> {
                        // The detail fragment is itself the first back-stack entry, so popping it
                        // would leave a blank container. The activity finishes instead, returning
                        // the view model's bundle as result extras only when the bundle holds
                        // anything.
                        if (!viewModel.bundle.isEmpty())
                            setResult(RESULT_OK, Intent().putExtras(viewModel.bundle))
                        finish()
                    }
                    else -> supportFragmentManager.popBackStack()
                }
            }
        })
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The local shadows the property; a missing extra throws IllegalArgumentException, so
        // callers must always pass "change_id".
        val changeId = intent.getStringExtra("change_id") ?: throw IllegalArgumentException("Change Id cannot be null.")
        this.changeId = changeId

        // Does nothing until the change has loaded; after that it opens the stage and status
        // editor for the loaded change.
        binding.fab.setOnClickListener { viewModel.changeDetail.value?.let { change -> onChangeSelected(change) } }
        // The bottom bar's navigation opens the change's modules sheet (one sheet at a time), once the change has loaded.
        binding.bottomAppBar.setNavigationOnClickListener {
            val change = viewModel.changeDetail.value ?: return@setNavigationOnClickListener
            if (supportFragmentManager.findFragmentByTag("change_modules_fragment")?.isAdded != true)
                ChangeDetailModulesBottomSheet().apply { arguments = bundleOf("change_id" to changeId, "change_display_id" to change.displayId.value) }
                    .show(supportFragmentManager, "change_modules_fragment")
        }

        // Observers follow this activity's lifecycle, so after recreation they receive the latest
        // state again and rebuild the screen from it.
        viewModel.detailNetworkState.observe(this) { networkState -> handleChangeDetailsNetworkState(networkState) }
        // Any value posted on the navigation event closes the activity; the value itself is never
        // read.
        viewModel.navigationEvent.observe(this) { finish() }
        // Posted values must be MessageReporter instances, or the cast throws; each one reports
        // itself against this activity.
        viewModel.dialogEvent.observe(this) { message -> (message as MessageReporter).report(this) }

        // Sets the chrome for whatever fragment is already in the container; with none, the bar
        // and button keep their layout defaults.
        supportFragmentManager.findFragmentById(binding.fragmentContainer.id)?.let { fragment -> updateChrome(fragment) }

        // A null state means nothing has been requested yet. After a configuration change the
        // retained view model already holds a state, so the page is not fetched again.
        if (viewModel.detailNetworkState.value == null)
            viewModel.loadChangeDetailsPage(changeId)
    }

    /**
     * Maps each load state onto the loading view, the empty-message view and the fragment stack; a
     * null state is ignored.
     */
    fun handleChangeDetailsNetworkState(networkState: NetworkState?) {
        networkState ?: return
        when (networkState.status) {
            // While loading, every fragment is removed and the back stack is popped, so no screen
            // built from the old data stays visible.
            Status.RUNNING -> {
                binding.loading.root.visibility = View.VISIBLE
                binding.emptyMessage.root.visibility = View.GONE
                // Drop the current fragments while the details are reloaded.
                supportFragmentManager.run { fragments.forEach { beginTransaction().remove(it).commit() }; popBackStackImmediate() }
            }
            // The detail fragment is added only when no fragment with its tag exists. A repeated
            // success, or a state redelivered after recreation, therefore doesn't stack a second
            // copy.
            Status.SUCCESS -> {
                binding.loading.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
                if (supportFragmentManager.findFragmentByTag("change_detail_fragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            binding.fragmentContainer.id,
                            ChangeDetailFragment().apply { arguments = bundleOf("change_id" to changeId) },
                            "change_detail_fragment"
                        )
                        .addToBackStack("change_detail_fragment")
                        .commit()
                }
            }
            // The view model posts no app-update or no-permission state; no network shows here too.
            Status.FAILED, Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> {
                // On failure, the message text and the icon both come from the state itself.
                binding.loading.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                binding.emptyMessage.message.text = networkState.message
                binding.emptyMessage.icon.setImageResource(networkState.imageRes)
                // After a logout, the message is also toasted and retry is hidden. Every other
                // failure gets a retry button that restarts the full load.
                if (networkState.status == Status.LOGOUT) {
                    showToast(networkState.message, Toast.LENGTH_LONG)
                    binding.emptyMessage.button.visibility = View.GONE
                } else {
                    binding.emptyMessage.button.visibility = View.VISIBLE
                    binding.emptyMessage.button.setOnClickListener { viewModel.loadChangeDetailsPage(changeId) }
                }
            }
        }
    }

    /**
     * Three editor-style screens set the bottom bar to INVISIBLE, which keeps its space in the
     * layout, and drop the content's bottom margin to 0. The stage detail host leaves the floating
     * button as it was, while the other two hide it. Every other fragment shows the bar and the
     * button and pads the content by the theme's action bar size.
     */
    fun updateChrome(fragment: Fragment) {
        if (fragment is ChangeStageStatusUpdateFragment) {
            binding.fab.hide()
            binding.bottomAppBar.visibility = View.INVISIBLE
            setBottomMargin(0)
        } else if (fragment is ChangeStageDetailHostFragment) {
            binding.bottomAppBar.visibility = View.INVISIBLE
            setBottomMargin(0)
        } else if (fragment is ChangeRolesFragment) {
            binding.fab.hide()
            binding.bottomAppBar.visibility = View.INVISIBLE
            setBottomMargin(0)
        } else {
            binding.bottomAppBar.visibility = View.VISIBLE
            binding.fab.show()
            // The margin changes only when the theme resolves the attribute. For example, 56dp at
            // a density of 2.0 gives complexToDimensionPixelSize = 112 pixels.
            val typedValue = TypedValue()
            if (theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
                val margin: Int = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
                setBottomMargin(margin)
            }
        }
    }

    /**
     * Copies the current params into a fresh CoordinatorLayout.LayoutParams and assigns it back,
     * which makes the view request a new layout. The cast requires binding.layout to sit directly
     * in a CoordinatorLayout.
     */
    fun setBottomMargin(margin: Int) {
        val layoutParams = CoordinatorLayout.LayoutParams(binding.layout.layoutParams as CoordinatorLayout.LayoutParams)
        layoutParams.bottomMargin = margin
        binding.layout.layoutParams = layoutParams
    }

    /**
     * Replaces the container with the stage and status editor and pushes it on the back stack, so
     * back returns to the previous screen.
     */
    override fun onChangeSelected(change: ChangeListResponse.Change) {
        supportFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainer.id,
                ChangeStageStatusUpdateFragment().apply {
                    // The two editable flags are read from the view model's permissions at the
                    // moment the editor opens.
                    arguments = bundleOf(
                        "change_id" to this@ChangeDetailActivity.changeId,
                        "change_display_id" to change.displayId.value,
                        "stage" to change.stage,
                        "status" to change.status,
                        "is_stage_editable" to this@ChangeDetailActivity.viewModel.getPermissions().isStageEditable,
                        "is_status_editable" to this@ChangeDetailActivity.viewModel.getPermissions().isStatusEditable
                    )
                },
                null
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Called by the editor after an update; it forces the same refresh used when a launched
     * activity returns RESULT_OK.
     */
    override fun onChangeUpdated() {
        viewModel.refreshChangeDetailsPage(changeId, true)
    }

    /**
     * Swaps the container for the roles screen, pushed on the back stack like the other child
     * screens.
     */
    override fun onModulesHidden() {
        supportFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainer.id,
                ChangeRolesFragment(),
                null
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Each launcher from here on returns without doing anything until the change has loaded. Each
     * sends its intent through activityLauncher, so a RESULT_OK comes back as a refresh. This one
     * opens the approval levels list, naming the module by the ordinal of ApprovalFrom.CHANGE.
     */
    override fun onAttachmentsOpened(changeId: String) {
        val change = viewModel.changeDetail.value ?: return
        val intent = Intent(this, ApprovalLevelsListActivity::class.java).apply {
            putExtra("approval_from", ApprovalFrom.CHANGE.ordinal)
            putExtra("module_item_id", changeId)
            putExtra("module_display_id", change.displayId.value)
            putExtra("emergency_change", change.isEmergency)
        }
        activityLauncher.launch(intent)
    }

    override fun onWorklogOpened(changeId: String) {
        // The analytics event is recorded before the loaded-change check, so it is logged even
        // when nothing opens.
        AppticsEvents.addEvent(ZAEvents.Change.ChangeTask)

        val change = viewModel.changeDetail.value ?: return

        val intent = Intent(this, RequestTaskListActivity::class.java).apply {
            putExtra("task_from", TaskFrom.CHANGE)
            putExtra("change_id", changeId)
            putExtra("change_display_id", change.displayId.value)
            putExtra("site", change.site?.id)
            putExtra("change_stage", change.stage)
            putExtra("is_add_task_allowed", viewModel.getPermissions().canAddChangeTasks)
            putExtra("emergency_change", change.isEmergency)
            // True once the change has a deletion time, whatever its value.
            putExtra("is_parent_entity_deleted", change.deletedTime != null)
            putExtra("msp_customer_id", change.customer?.id)
        }
        activityLauncher.launch(intent)
    }

    /**
     * Opens the work log screen; here the first response is always hidden and the parent is always
     * marked billable.
     */
    override fun onCabOpened(changeId: String) {
        val change = viewModel.changeDetail.value ?: return
        val intent = Intent(this, WorkLogActivity::class.java).apply {
            putExtra("change_id", changeId)
            putExtra("change_display_id", change.displayId.value)
            putExtra("emergency_change", change.isEmergency)
            putExtra("show_first_response", false)
            putExtra("worklog_from", WorkLogFrom.CHANGE.ordinal)
            putExtra("msp_customer_id", change.customer?.id)
            putExtra("is_parent_entity_billable", true)
        }
        activityLauncher.launch(intent)
    }

    /**
     * Opens the change history screen with the id, the display id and the emergency flag.
     */
    override fun onRequestsOpened(changeId: String) {
        val change = viewModel.changeDetail.value ?: return
        val intent = Intent(this, ChangeHistoryActivity::class.java).apply {
            putExtra("change_id", changeId)
            putExtra("change_display_id", change.displayId.value)
            putExtra("emergency_change", change.isEmergency)
        }
        activityLauncher.launch(intent)
    }

    override fun onTasksOpened(changeId: String) {
        val change = viewModel.changeDetail.value ?: return
        val intent = Intent(this, ConversationListActivity::class.java).apply {
            putExtra("conversation_from", ConversationFrom.CHANGE.ordinal)
            // Uses the loaded change's own id, not the changeId parameter as the other launchers
            // do.
            putExtra("change_id", change.id)
            putExtra("change_display_id", change.displayId.value)
            putExtra("emergency_change", change.isEmergency)
        }
        activityLauncher.launch(intent)
    }

    override fun onNotesOpened(changeId: String) {
        val change = viewModel.changeDetail.value ?: return
        // Two separate permissions decide whether the associations screen shows the requests that
        // initiated this change and the requests this change caused.
        val showRequestsInitiatedChange = viewModel.getPermissions().canViewInitiatedByRequests
        val showRequestsCausedByChange = viewModel.getPermissions().canViewInitiatedRequests
        val intent = Intent(this, ChangeAssociationsActivity::class.java).apply {
            putExtra("change_id", changeId)
            putExtra("change_display_id", change.displayId.value)
            putExtra("emergency_change", change.isEmergency)
            putExtra("show_requests_initiated_change", showRequestsInitiatedChange)
            putExtra("show_requests_caused_by_change", showRequestsCausedByChange)
        }
        activityLauncher.launch(intent)
    }

    /**
     * Pushes a stage detail host for the chosen stage, passing the stage as a Parcelable in a
     * plain Bundle.
     */
    override fun onAllowedStageSelected(stage: ChangeAllowedStagesListResponse.AllowedStage) {
        supportFragmentManager.beginTransaction()
            .replace(
                binding.fragmentContainer.id,
                ChangeStageDetailHostFragment().apply {
                    arguments = Bundle().apply {
                        putString("change_id", this@ChangeDetailActivity.changeId)
                        putParcelable("stage_detail", stage)
                    }
                },
                null
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Walks three fragment levels: the stage detail host in the main container, the stage fragment
     * in its child container, then a tasks list among that fragment's children. If any level is
     * missing or of another type, the result is null.
     */
    fun findTasksListFragment(): TasksListFragment? {
        val hostFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id) as? ChangeStageDetailHostFragment ?: return null
        // R.id.child_fragment_container is the stage container inside the host fragment's layout.
        val stageFragment = hostFragment.childFragmentManager.findFragmentById(R.id.child_fragment_container) as? ChangeStageFragment ?: return null
        return stageFragment.childFragmentManager.findFragmentById(binding.fragmentContainer.id) as? TasksListFragment
    }
}
