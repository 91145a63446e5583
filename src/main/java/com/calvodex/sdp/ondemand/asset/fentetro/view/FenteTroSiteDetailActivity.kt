/*
 * Shows one site of an asset audit, taking the audit and site configuration ids from the launching
 * intent, and reacts to LiveData from a FenteTroSiteDetailViewModel. One observer switches between
 * a loading layout, an empty or error panel and the content. Other observers fill the site card,
 * show the mark-as-complete and audit controls, and show messages. The add buttons post fragment
 * results on the activity's fragment manager. Completing the site sets a flag so that leaving
 * returns RESULT_OK; the flag is kept across saved instance state.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.FenteTroSiteDetailViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityFenteTroSiteBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class FenteTroSiteDetailActivity : BaseActivity() {
    val viewModel by viewModels<FenteTroSiteDetailViewModel>()

    lateinit var fenteTroId: String
    lateinit var siteConfigurationId: String
    var isSearchAssetsAllowed = false
    var refreshSiteList = false
    lateinit var binding: ActivityFenteTroSiteBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, because fragments restored from saved state are
        // attached during that call and would otherwise reach no listener.
        supportFragmentManager.addFragmentOnAttachListener(FenteTroFragmentAttachListener(this, 3))

        super.onCreate(savedInstanceState)
        binding = ActivityFenteTroSiteBinding.inflate(layoutInflater)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // A launch without either id extra throws here, so the activity cannot start with only one
        // of them.
        fenteTroId = intent.getStringExtra("asset_audit_id") ?: throw IllegalArgumentException("Asset audit id cannot be null")
        siteConfigurationId = intent.getStringExtra("asset_audit_site_configuration_id") ?: throw IllegalArgumentException("Asset audit site configuration id cannot be null")
        isSearchAssetsAllowed = intent.getBooleanExtra("is_search_assets_allowed", false)
        setContentView(binding.root)

        viewModel.siteDetailsState.observe(this, ::handleNetworkState)
        viewModel.markCompletedState.observe(this, ::handleMarkCompletedNetworkState)

        // A null configuration leaves the views as they are, so they stay hidden after a RUNNING
        // or failure state (see FenteTroSiteDetailCallback kind 0, which fills the site card).
        viewModel.auditSiteConfiguration.observe(this, FenteTroSiteDetailCallback(this, 0))
        // A null value is skipped and leaves the icon as it is; true shows it and false hides it.
        viewModel.markAsCompletedAvailable.observe(this) {
            it ?: return@observe
            binding.ivMarkAsComplete.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Auditing also makes the pending count open the pending assets (FenteTroSiteDetailCallback kind 5).
        viewModel.markAsAuditedAvailable.observe(this, FenteTroSiteDetailCallback(this, 5))
        // The flag is set before the back handler runs, because that handler reads it to pick
        // RESULT_OK and then finishes the activity.
        viewModel.siteCompletionEvent.observe(this) {
            refreshSiteList = true
            backPressedCallback.handleOnBackPressed()
        }
        viewModel.messageEvent.observe(this) {
            // Falls back to the generic text when the event or its message is null.
            showErrorMessage(it?.message ?: getString(R.string.assets_something_went_wrong), it?.message.contentEquals(getString(R.string.assets_something_went_wrong)))
        }
        // One tap posts empty bundles under two keys. A key with no listener yet keeps only its
        // latest result until a listener is set.
        binding.btnAddNewAsset.setOnClickListener {
            supportFragmentManager.setFragmentResult(ADD_NEW_ASSET_REQUEST, Bundle())
            supportFragmentManager.setFragmentResult(ADD_SHIFT_REQUEST, Bundle())
        }
        // The tap goes through the fragment result, so the activity's own listener for this key
        // runs it only while the activity is at least started.
        binding.btnAddAudit.setOnClickListener {
            supportFragmentManager.setFragmentResult(ADD_AUDIT_REQUEST, Bundle())
        }
        // Add audit opens the asset search from which an asset is audited (PendingAssetsClickListener kind 2).
        supportFragmentManager.setFragmentResultListener(ADD_AUDIT_REQUEST, this) { _, _ -> PendingAssetsClickListener(this, 2).onClick(binding.btnAddAudit) }

        // Marking the site complete asks for confirmation in AuditMarkAsCompleteDialog.
        binding.ivMarkAsComplete.setOnClickListener(PendingAssetsClickListener(this, 3))
        // Retry from the empty or error panel repeats the first request with the same ids.
        binding.emptyMessage.button.setOnClickListener {
            viewModel.getSiteDetailsAndLinks(fenteTroId, siteConfigurationId)
        }

        // The ViewModel outlives a configuration change, so a recreated activity that already has
        // a state does not fetch again.
        if (viewModel.siteDetailsState.value == null) {
            viewModel.getSiteDetailsAndLinks(fenteTroId, siteConfigurationId)
        }
    }

    /**
     * A null state reaches the else branch and changes nothing. SUCCESS only hides the loader and
     * the panel; showing the content is left to the other observers.
     */
    private fun handleNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> {
                binding.layPendingAssets.visibility = View.GONE
                binding.cardView.visibility = View.GONE
                binding.btnAddAudit.visibility = View.GONE
                binding.ivMarkAsComplete.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
                binding.loadingLayout.root.visibility = View.VISIBLE
            }
            Status.SUCCESS -> {
                binding.loadingLayout.root.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.GONE
            }
            Status.EMPTY,
            Status.FAILED,
            Status.NO_NETWORK,
            Status.LOGOUT -> {
                binding.loadingLayout.root.visibility = View.GONE
                binding.layPendingAssets.visibility = View.GONE
                binding.cardView.visibility = View.GONE
                binding.btnAddAudit.visibility = View.GONE
                binding.ivMarkAsComplete.visibility = View.GONE
                binding.emptyMessage.root.visibility = View.VISIBLE
                // state is non-null here, because a null state gives a null status and takes the
                // else branch.
                binding.emptyMessage.icon.setImageResource(state.imageRes)
                binding.emptyMessage.message.text = state.message
                if (state.status == Status.LOGOUT) {
                    showErrorMessage(state.message, true)
                }
            }
            else -> {}
        }
    }

    /**
     * Only shows or hides the progress dialog. On success, leaving the screen is driven by
     * siteCompletionEvent.
     */
    private fun handleMarkCompletedNetworkState(state: NetworkState?) {
        when (state?.status) {
            Status.RUNNING -> {
                showProgressDialog(
                    getString(R.string.asset_mark_as_complete),
                    getString(R.string.asset_mark_as_complete_progress)
                )
            }
            Status.SUCCESS -> {
                hideProgress()
            }
            Status.EMPTY,
            Status.FAILED,
            Status.NO_NETWORK,
            Status.LOGOUT -> {
                hideProgress()
                if (state.status == Status.LOGOUT) {
                    showErrorMessage(state.message, true)
                }
            }
            else -> {}
        }
    }

    /**
     * Always enabled, so every back press comes here. It is built with the activity, so it already
     * exists when onCreate registers it.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // For example, after a completion event refreshSiteList is true and the caller gets
            // RESULT_OK; otherwise it gets RESULT_CANCELED.
            setResult(if (refreshSiteList) RESULT_OK else RESULT_CANCELED)
            finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs only when there is saved state. It uses the key written in onSaveInstanceState, so
        // a completion before the activity was recreated still yields RESULT_OK.
        refreshSiteList = savedInstanceState.getBoolean("refresh_site_list")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("refresh_site_list", refreshSiteList)
        super.onSaveInstanceState(outState)
    }

    companion object {
        // Fragment result keys sent by the add buttons
        const val ADD_NEW_ASSET_REQUEST = "add_new_asset_request"
        /**
         * Posted together with ADD_NEW_ASSET_REQUEST by the same button.
         */
        const val ADD_SHIFT_REQUEST = "add_shift_request"
        /**
         * Both posted and received by this activity.
         */
        const val ADD_AUDIT_REQUEST = "add_audit_request"
    }
}
