/*
 * Hosts one asset audit. It loads the audit's details and scanned-asset count into the view model
 * and shows a loading, content or error page from fenteTroDetailsState. It pages two tabs over a
 * ViewPager2. Both tab fragments get the same arguments bundle holding the audit id. The attach
 * listener and the callbacks wire the tabs back to this activity, which refetches the scanned
 * count on the next onResume after refreshOnResume is set.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.FenteTroDetailViewModel
import com.calvodex.sdp.ondemand.databinding.ActivityFenteTroDetailBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * One asset audit, opened from the technician's audit list with its id in "asset_audit_id": the
 * audit's details above its tabs, the configured sites and the assets scanned so far. The tab
 * titles come from FenteTroDetailInitializer, the scanned count from the view model.
 */
class FenteTroDetailActivity : BaseActivity() {

    lateinit var binding: ActivityFenteTroDetailBinding
    val viewModel: FenteTroDetailViewModel by viewModels()
    lateinit var fenteTroId: String

    /** Set by the sites tab (FenteTroDetailCallback kind 1) when a site changed the counts. */
    var refreshOnResume = false

    @Suppress("UNCHECKED_CAST")
    val tabTitles: Lazy<List<String>> = lazy { FenteTroDetailInitializer(this, 0).invoke() as List<String> }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so tab fragments restored there get their callbacks.
        supportFragmentManager.addFragmentOnAttachListener(FenteTroFragmentAttachListener(this, 2))
        super.onCreate(savedInstanceState)
        binding = ActivityFenteTroDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing id throws here, after the content view is set but before any listener, adapter
        // or load is set up.
        fenteTroId = intent.getStringExtra("asset_audit_id")
            ?: throw IllegalArgumentException("Asset audit id cannot be null")

        binding.backButton.setOnClickListener(FenteTroDetailClickListener(this, 0))
        binding.emptyMessage.button.setOnClickListener(FenteTroDetailClickListener(this, 1))

        // One bundle instance is shared by both tab fragments, so each receives the audit id under
        // the key the sites tab reads.
        val arguments = Bundle().apply { putString("asset_audit_id", fenteTroId) }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = PAGE_COUNT

            override fun createFragment(position: Int): Fragment {
                // Position 0 is the configured sites tab; every other position, which with
                // PAGE_COUNT 2 is only position 1, is the scanned assets tab.
                val fragment = if (position == 0) FenteTroConfiguredSitesFragment() else MyAuditedAssetsFragment()
                fragment.arguments = arguments
                return fragment
            }
        }
        // Links the tab strip to the pager; FenteTroResultCallback kind 0 is called for each tab
        // as the mediator sets it up.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, FenteTroResultCallback(this, 0)).attach()

        viewModel.fenteTroDetailsState.observe(this) { state ->
            when (state?.status) {
                null -> {}
                Status.RUNNING -> {
                    binding.loading.root.visibility = View.VISIBLE
                    binding.contentLayout.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.GONE
                }
                Status.SUCCESS -> {
                    binding.loading.root.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.GONE
                    binding.contentLayout.visibility = View.VISIBLE
                    val audit = viewModel.technicianFenteTro.value as? FenteTroDetailResponse.TechnicianFenteTro
                    binding.titleText.text = audit?.auditName
                    // Adds the details fragment only when the container is empty, so a later
                    // SUCCESS, or a fragment restored after recreation, is not added twice.
                    if (supportFragmentManager.findFragmentById(binding.detailsContainer.id) == null) {
                        supportFragmentManager.beginTransaction()
                            .replace(binding.detailsContainer.id, FenteTroDetailFragment())
                            .commit()
                    }
                }
                // Here showLogoutDialog also gets true as its second argument, unlike the call in
                // the sites tab.
                Status.LOGOUT -> showLogoutDialog(state.message, true)
                else -> {
                    binding.loading.root.visibility = View.GONE
                    binding.contentLayout.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.VISIBLE
                    binding.emptyMessage.icon.setImageResource(state.imageRes)
                    binding.emptyMessage.message.text = state.message
                }
            }
        }
        viewModel.scannedCount.observe(this, FenteTroDetailCallback(this, 0))
        // Each toast event is reported with this activity as its context; a null value is skipped.
        viewModel.toastMessageEvent.observe(this) { it?.report(this) }

        // The view model survives recreation, so the details and the count are fetched once.
        if (viewModel.fenteTroDetailsState.value == null) {
            viewModel.getFenteTroDetails(fenteTroId)
            FenteTroDetailInitializer(this, 1).invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            // Cleared before fetching, so one site change causes one count refresh even if the
            // activity resumes again later.
            refreshOnResume = false
            viewModel.getScannedCount(fenteTroId)
        }
    }

    companion object {
        /** The configured sites and the scanned assets. */
        private const val PAGE_COUNT = 2
    }
}
