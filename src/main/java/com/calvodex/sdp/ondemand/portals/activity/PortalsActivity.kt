/*
 * Shows the portals the user can enter, loaded through PortalsViewModel, and turns a chosen portal
 * into the app's current portal before handing off to another screen. Every pick goes through
 * selectPortal, whether it comes from a tap, a portal named in the launch intent, a push
 * notification's portal id, or the first portal for an MSP client. selectPortal stores the portal
 * in AppDelegate and asks PermissionsViewModel for that portal's permissions. The networkState
 * observer then acts on that result: it routes a "shortcut" extra to its screen, or starts the
 * dashboard in a fresh task, and finishes this activity. portalListState decides whether the
 * progress bar, the list with its search, or the error panel is shown.
 */
package com.calvodex.sdp.ondemand.portals.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.databinding.ActivityPortalsBinding
import com.calvodex.sdp.ondemand.msp.CustomerChooserActivity
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.portals.PortalListAdapter
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.portals.viewmodel.PortalsViewModel
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.DynamicShortcuts
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.PermissionsViewModel

class PortalsActivity : BaseActivity(), PortalListAdapter.Companion.IPortalListInteraction {

    lateinit var binding: ActivityPortalsBinding
    val portalsViewModel: PortalsViewModel by viewModels()
    val permissionsViewModel: PermissionsViewModel by viewModels()

    /**
     * Another name for portalsViewModel; both return the same instance.
     */
    val viewModel: PortalsViewModel
        get() = portalsViewModel

    /**
     * Built at field initialisation with this activity as the listener for taps on portal cards
     * and their default marks.
     */
    val portalListAdapter = PortalListAdapter(this)

    /**
     * True only when the intent carries both the push portal id and the push notification id; the
     * intent is read on first access, not at construction.
     */
    private val isPushPortalIdLaunch = lazy {
        intent.hasExtra("push_notification_portal_id").and(intent.hasExtra("push_notification_id"))
    }
    /**
     * Sign-in and the splash put this flag on a plain launch (no push, no deep link), asking for
     * the client portal to be entered at once.
     */
    private val isDefaultPortalLaunch = lazy { intent.hasExtra("login_to_portal_if_client_portal") }
    private val isPortalNameLaunch = lazy { intent.hasExtra("portal_name") }
    /**
     * True for any launch that has extras, including the push, portal-name and default-portal
     * launches.
     */
    private val isExtrasLaunch = lazy { intent.extras != null }
    /**
     * Holds the "shortcut" extra, or null when the launch did not come with one.
     */
    private val shortcutLazy = lazy { intent.getStringExtra("shortcut") }
    private val isPushNotificationLaunch = lazy {
        intent.hasExtra("push_notification_portal_id")
    }

    /**
     * Any result, whether OK or canceled, triggers a new fetch of the portal list.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { fetchPortalList() }

    /**
     * A portal item picked in the global search is opened in its portal (PortalsActivityCallbacks).
     */
    val globalSearchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), PortalsActivityCallbacks(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPortalsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null state is ignored, so nothing changes on screen until the ViewModel posts one.
        portalsViewModel.portalListState.observe(this) { uiState ->
            if (uiState == null) return@observe
            when (uiState.status) {
                Status.SUCCESS -> {
                    // The refresh spinner is stopped here because this layout has its own progress
                    // bar, which is hidden on success.
                    binding.swipePortalsSrl.isRefreshing = false
                    binding.portalsPb.root.visibility = View.GONE
                    binding.portalErrorLayout.visibility = View.GONE
                    binding.rvPortalList.visibility = View.VISIBLE
                    binding.searchView.isVisible = true
                    // Only the first matching launch reason is handled. An intent with both a
                    // portal name and a push id selects by name, and a plain launch with none of
                    // these extras selects nothing.
                    when {
                        isPortalNameLaunch.value -> {
                            val portalName = intent.getStringExtra("portal_name")
                            // When the portal list itself is null, nothing happens and no toast is
                            // shown; a name that matches no portal shows no_portal_found.
                            portalsViewModel.portals.value?.let { portals ->
                                portals.find { it.name == portalName }
                                    ?.let { portal -> selectPortal(portal) }
                                    ?: showToast(getString(R.string.no_portal_found), Toast.LENGTH_SHORT)
                            }
                        }
                        isPushPortalIdLaunch.value -> {
                            val portalId = intent.getStringExtra("push_notification_portal_id")
                            if (portalId != null) {
                                // Auto-selection runs only while networkState holds no value, so a
                                // later list success, for example after a swipe refresh, does not
                                // select the portal again. An id that findPortalById cannot match
                                // is dropped without a message.
                                if (permissionsViewModel.networkState.value == null) {
                                    portalsViewModel.findPortalById(portalId)?.let { portal -> selectPortal(portal) }
                                }
                            } else {
                                showToast(getString(R.string.no_portal_found), Toast.LENGTH_SHORT)
                            }
                        }
                        // This branch is reached only when the push portal id is present without
                        // push_notification_id. For example, the extras
                        // {push_notification_portal_id = "5"} miss the branch above and land here.
                        isPushNotificationLaunch.value -> {
                            val portalId = intent.getStringExtra("push_notification_portal_id")
                            if (portalId != null) {
                                if (permissionsViewModel.networkState.value == null) {
                                    portalsViewModel.findPortalById(portalId)?.let { portal -> selectPortal(portal) }
                                }
                            } else {
                                showToast(getString(R.string.no_portal_found), Toast.LENGTH_SHORT)
                            }
                        }
                        isDefaultPortalLaunch.value -> {
                            // For a non-MSP-client portal this launch reason does nothing, and the
                            // user picks from the list.
                            if (AppDelegate.getInstance().isMspClientPortal) {
                                // Picks the first portal. An empty list, or a null list, falls
                                // through to the no_portal_found toast.
                                portalsViewModel.portals.value?.getOrNull(0)?.let { portal ->
                                    if (permissionsViewModel.networkState.value == null) {
                                        selectPortal(portal)
                                    }
                                } ?: showToast(getString(R.string.no_portal_found), Toast.LENGTH_SHORT)
                            }
                        }
                    }
                }
                // Hides the list and the search while loading, so neither can be used on stale
                // data.
                Status.RUNNING -> {
                    if (binding.swipePortalsSrl.isRefreshing) {
                        binding.swipePortalsSrl.isRefreshing = false
                    }
                    binding.portalsPb.root.visibility = View.VISIBLE
                    binding.portalErrorLayout.visibility = View.GONE
                    binding.rvPortalList.visibility = View.GONE
                    binding.searchView.isVisible = false
                }
                else -> {
                    binding.swipePortalsSrl.isRefreshing = false
                    binding.portalErrorLayout.visibility = View.VISIBLE
                    binding.portalsPb.root.visibility = View.GONE
                    binding.rvPortalList.visibility = View.GONE
                    binding.searchView.isVisible = false
                    // The error panel takes its text and image from the state, and Retry repeats
                    // the same fetch as a swipe refresh.
                    binding.portalErrorMsg.text = uiState.message
                    binding.infrastuctureIv.setImageResource(uiState.imageRes)
                    binding.retry.visibility = View.VISIBLE
                    binding.retry.setOnClickListener {
                        fetchPortalList()
                    }
                }
            }
        }
        // Each new portal list replaces the adapter's contents.
        portalsViewModel.portals.observe(this) { portals ->
            portalListAdapter.submitList(portals)
        }

        // Reacts to the permission request started by selectPortal. RUNNING shows the "fetching
        // portal details" dialog through portalDetailState.
        permissionsViewModel.networkState.observe(this) {
            when (it.status) {
                Status.RUNNING -> portalsViewModel.portalDetailState.value = true
                Status.SUCCESS -> {
                    DynamicShortcuts.refreshShortcuts(this)
                    // A shortcut launch skips the dashboard. It either hands the shortcut to the
                    // customer chooser or opens the shortcut's own screen.
                    if (shortcutLazy.value != null) {
                        val customerSelection = MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().customerId)
                        // When a customer still has to be chosen, the shortcut value is forwarded
                        // so that the chooser can carry on with it.
                        if (customerSelection) {
                            val intent = Intent(this, CustomerChooserActivity::class.java)
                            intent.putExtra("shortcut", shortcutLazy.value)
                            startActivity(intent)
                            finish()
                        } else {
                                // The non-null assertion holds because the branch is entered only
                                // when the shortcut is not null. Any shortcut name other than the
                                // three listed counts as not allowed.
                                val permissionAllowed = when (shortcutLazy.value!!) {
                                    "add_asset" -> PermissionHandler.canCreateInventory()
                                    "add_request" -> PermissionHandler.canCreateRequests()
                                    "manage_asset" -> PermissionHandler.canModifyInventory()
                                    else -> false
                                }
                                // When permission is refused, the activity stays open: the dialog
                                // is cleared and a module_not_enabled toast is shown.
                                if (permissionAllowed) {
                                    when (shortcutLazy.value) {
                                        "add_request" -> startActivity(Intent(this, ChooseTemplateActivity::class.java).apply {
                                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        })
                                        "add_asset" -> startActivity(Intent(this, AssetsScannerActivity::class.java).apply {
                                            putExtra("is_scan_asset", false)
                                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        })
                                        "manage_asset" -> startActivity(Intent(this, AssetsScannerActivity::class.java).apply {
                                            putExtra("is_scan_asset", true)
                                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        })
                                    }
                                    // Finishes after any allowed shortcut, so this screen does not
                                    // stay behind the opened one.
                                    finish()
                                }
                                else {
                                    portalsViewModel.portalDetailState.value = false
                                    showToast(getString(R.string.module_not_enabled), Toast.LENGTH_SHORT)
                                }
                        }
                    }
                    else {
                        val intent = Intent(this, DashboardActivity::class.java)
                        // Because isExtrasLaunch is true for any extras, the launch extras are
                        // copied whenever the intent has any. For example, a launch carrying only
                        // login_to_portal_if_client_portal still passes that extra on to the
                        // dashboard.
                        if (isPushPortalIdLaunch.value || isPortalNameLaunch.value || isExtrasLaunch.value || isPushNotificationLaunch.value) {
                            intent.putExtras(this.intent)
                        }
                        intent.apply {
                            // NEW_TASK with CLEAR_TASK starts the dashboard as the root of a fresh
                            // task, removing this screen and any screens beneath it.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                        finish()
                    }
                }
                // Clears the loading dialog and shows the failure message; the user stays on the
                // list and can pick again.
                Status.FAILED -> {
                    portalsViewModel.portalDetailState.value = false
                    showToast(it.message, Toast.LENGTH_SHORT)
                }
                else -> portalsViewModel.portalDetailState.value = false
            }
        }

        // The "switching portal" dialog is shown only while the default-portal change is RUNNING;
        // any other status hides it.
        portalsViewModel.defaultPortalState
            .observe(this) {
                when (it.status) {
                    Status.RUNNING -> showProgressDialog(
                        getString(R.string.loading_please_wait),
                        getString(R.string.switching_portal)
                    )
                    else -> {
                        hideProgressDialog()
                    }
                }
            }

        portalsViewModel.portalDetailState.observe(this) { loading ->
            if (loading) {
                showProgressDialog(getString(R.string.loading_please_wait), getString(R.string.fetching_portal_details))
            } else {
                hideProgressDialog()
            }
        }

        // Failures from changing the default portal arrive as a message and are shown as a toast.
        portalsViewModel.defaultPortalErrorEvent.observe(this) {
            showToast(it, Toast.LENGTH_SHORT)
        }

        binding.rvPortalList.layoutManager = LinearLayoutManager(this)
        binding.rvPortalList.adapter = portalListAdapter

        binding.swipePortalsSrl.setOnRefreshListener { fetchPortalList() }

        binding.ibInfo.isVisible = true

        binding.ibBack.setOnClickListener {
            finish()
        }

        // A portal must be chosen before the user can leave this screen
        if (AppDelegate.getInstance().currentPortalId == "-1") {
            binding.ibBack.visibility = View.GONE
        }

        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the back stack instead of
        // stacking a new one.
        binding.ibInfo.setOnClickListener {
            startActivity(
                Intent(this, InfraServerPlatformV2Activity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra(
                        "APPTYPE",
                        "sdp"
                    )
                }
            )
        }

        // The search across portals opens the global search with this screen's portal list; its
        // result comes back through globalSearchLauncher.
        binding.searchView.setClickListenerForEditText {
            PortalsIntentExtras(this, 0).invoke()
        }


        // The ViewModel outlives configuration changes, so after a rotation the existing state is
        // reused rather than fetched again.
        if (portalsViewModel.portalListState.value == null) {
            fetchPortalList()
        }
    }

    /**
     * Reselecting the portal that is already current keeps its filters; switching to another
     * portal clears them first.
     */
    fun selectPortal(portal: PortalsListResponse.Portal) {
        if (AppDelegate.getInstance().currentPortalId != portal.id) {
            portalsViewModel.clearFilters()
        }
        // The portal becomes current before its permissions are requested. appContext falls back
        // to name when it is null, and a portal without a logo stores an empty logoUrl.
        AppDelegate.getInstance().setCurrentPortal(
            portal.id,
            portal.displayName,
            portal.appContext ?: portal.name,
            portal.logoUrl ?: ""
        )
        // The result of this request arrives through the networkState observer, which decides
        // where the user goes next.
        permissionsViewModel.getPermissions(portal.id)
    }

    /**
     * A tap on a portal's card opens it.
     */
    fun onPortalSelected(portal: PortalsListResponse.Portal) = selectPortal(portal)

    /**
     * A tap on a portal's default mark toggles it as the default portal.
     */
    fun setPortalAsDefault(portal: PortalsListResponse.Portal) = portalsViewModel.changeDefaultPortal(portal)

    /**
     * While no portal is current, back only shows a dialog with an OK button, and the activity
     * stays open.
     */
    override fun onBackPressed() {
        if (AppDelegate.getInstance().currentPortalId == "-1") {
            MaterialAlertDialogBuilder(this, R.style.AppMaterialAlertDialogTheme)
                .setTitle(getString(R.string.invalid_portal))
                .setMessage(getString(R.string.invalid_portal_details))
                .setPositiveButton(getString(R.string.ok), null)
                .show()
        }
        else {
            super.onBackPressed()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * The layout animation is scheduled before the request so that the rows animate in when the
     * new list is laid out. This method is the single entry point used by the first load, swipe
     * refresh, Retry and returning activity results.
     */
    fun fetchPortalList() {
        val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.portal_list_layout_animation)
        binding.rvPortalList.layoutAnimation = controller
        binding.rvPortalList.scheduleLayoutAnimation()
        portalsViewModel.getPortalList()
    }
}
