/*
 * Turns a launcher shortcut, named by the shortcut extra, into the matching screen once the
 * session's permissions are known. When permissions are missing it first checks for a chosen
 * portal, sending the user to the portal list with the shortcut if there is none, and otherwise
 * asks PermissionsViewModel for the permissions and waits on its networkState. redirectShortcut
 * then sends users who still need a customer chosen to CustomerChooserActivity, checks the
 * permission tied to the shortcut and opens the request template chooser or the asset scanner.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.viewModels

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity
import com.calvodex.sdp.ondemand.databinding.ActivitySplashBinding
import com.calvodex.sdp.ondemand.msp.CustomerChooserActivity
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.PermissionsViewModel

class ShortcutRedirectionActivity : BaseActivity() {

    lateinit var binding: ActivitySplashBinding
    internal val permissionsViewModel: PermissionsViewModel by viewModels()

    /**
     * A missing shortcut extra becomes an empty string, which matches no shortcut and so ends in
     * the no access toast.
     */
    private val shortcutExtra: String by lazy {
        intent.getStringExtra("shortcut") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /* Calls the PermissionsAPI if permissions are null to verify the session */
        if (AppDelegate.getInstance().permissions == null) {
            val currentPortalId = AppDelegate.getInstance().currentPortalId

            // A portal id of -1 or a blank id is treated as no portal chosen yet, and the shortcut
            // name is passed along to the portal list.
            if (currentPortalId == "-1" || currentPortalId.isBlank()) {
                Intent(this, PortalsActivity::class.java).apply {
                    putExtra("shortcut", shortcutExtra)
                    putExtra("login_to_portal_if_client_portal", true)
                    startActivity(this)
                    finish()
                }
                return
            }

            // Observing with this activity as owner ties updates to its lifecycle; RUNNING shows
            // nothing while the request is in flight, and any status not listed puts its message
            // on the screen.
            permissionsViewModel.networkState.observe(this) {
                // A logout is handed to the shared logout handling and not shown again in the
                // message text; once the permissions are in, the shortcut is redirected.
                when (it.status) {
                    Status.RUNNING -> {}
                    Status.SUCCESS -> redirectShortcut()
                    Status.LOGOUT -> handleLogout(it.message, true)
                    else -> binding.textView.text = it.message
                }
            }

            // The second button retries the same permissions request for the current portal.
            binding.secondButton.setOnClickListener {
                permissionsViewModel.getPermissions(AppDelegate.getInstance().currentPortalId)
            }

            /* Fetch the permissions only if no request has been made yet */
            if (permissionsViewModel.networkState.value == null) {
                // The view model outlives configuration changes, so after a rotation its state is
                // already set and a second request is skipped.
                permissionsViewModel.getPermissions(AppDelegate.getInstance().currentPortalId)
            }
        } else {
            // Permissions already in memory skip the network call entirely.
            redirectShortcut()
        }
    }

    /* After receiving the permissions check if you have access to modify and redirect to the assigned screen or request access for the object*/
    fun redirectShortcut() {
        // Customer selection comes before any permission check; the chooser receives the shortcut
        // and this screen closes.
        AppDelegate.getInstance().customerId.let { customerId ->
            if (MspUtils.isCustomerSelectionRequired(customerId)) {
                Intent(this, CustomerChooserActivity::class.java).apply {
                    putExtra("shortcut", shortcutExtra)
                    startActivity(this)
                }
                finish()
                return
            }
        }

        // Each shortcut is checked against its own permission; manage_asset reads a property
        // rather than calling a method.
        val hasAccess = when (shortcutExtra) {
            "add_request" -> PermissionHandler.canCreateRequests()
            "add_asset" -> PermissionHandler.canCreateInventory()
            "manage_asset" -> PermissionHandler.canModifyInventory
            else -> false
        }

        if (hasAccess) {
            when (shortcutExtra) {
                "add_request" -> {
                    Intent(this, ChooseTemplateActivity::class.java).apply {
                        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in
                        // the task and drops the screens above it instead of stacking a new copy.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(this)
                    }
                }
                "add_asset" -> {
                    Intent(this, AssetsScannerActivity::class.java).apply {
                        // The scanner is opened with is_scan_asset false for adding an asset and
                        // true for managing one.
                        putExtra("is_scan_asset", false)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(this)
                    }

                }
                "manage_asset" -> {
                    Intent(this, AssetsScannerActivity::class.java).apply {
                        putExtra("is_scan_asset", true)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(this)
                    }

                }
            }
            finish()
        } else {
            // Without access the screen is not finished, so the user stays here after the toast.
            showToast(getString(R.string.no_access_to_action), Toast.LENGTH_SHORT)
        }
    }

}
