/*
 * Shows one asset as swipeable tabs and hands the asset back to the caller when it was changed.
 * onCreate reads the asset id from the intent and starts the view model's load once. It then
 * builds the pager right away if a restored asset type exists, or else when the view model's asset
 * type event fires. The tab titles, the pager adapter and the edit button all work from the same
 * title list, so the asset type must be known before that list is first read. Two refresh flags
 * are set by the result launchers, kept across recreation, and copied into the history fragment's
 * arguments as it attaches.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailViewModelFactory
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetDetailsBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class AssetDetailsActivity : BaseActivity() {

    lateinit var binding: LayoutAssetDetailsBinding
    // The view model needs the asset id, which onCreate reads from the intent before first use.
    val viewModel: AssetDetailsViewModel by viewModels { AssetDetailViewModelFactory(assetId) }
    /**
     * Lazy, so the list is fixed at first access. An Asset type puts the asset management tab
     * first, and any other value, including null, puts the licenses tab first. For an Asset the
     * titles are asset management, software, requests and history, so position 3 builds the
     * history fragment.
     */
    val tabTitles: List<String> by lazy {
        val detailsTitle = if (assetType == AssetDetailsViewModel.AssetType.Asset) {
            getString(R.string.asset_management_tab)
        } else {
            getString(R.string.licenses_tab)
        }
        listOf(
            detailsTitle,
            getString(R.string.software_tab),
            getString(R.string.requests_tab),
            getString(R.string.history_tab)
        )
    }
    /**
     * Created on first use in setUpViewPager; as an inner class it reads tabTitles and assetId
     * from this activity.
     */
    private val viewPagerAdapter: ViewPagerAdapter by lazy {
        ViewPagerAdapter(supportFragmentManager, lifecycle)
    }
    lateinit var assetId: String
    /**
     * Set when an asset screen returns OK, restored from saved state, and copied into the history
     * fragment's arguments when it attaches.
     */
    var refreshHistory = false
    /**
     * Works like refreshHistory but is set by the history launcher's OK result.
     */
    var refreshStateHistory = false
    var productTypeApiPluralName: String? = null
    var assetType: AssetDetailsViewModel.AssetType? = null

    companion object

    /**
     * Looks up the title at the pager's current position. Only details-type tabs can be edited,
     * and only when the loaded links allow it. A position past the end of the list gives a null
     * title and so false.
     */
    private fun canEditCurrentTab(): Boolean {
        val title = tabTitles.getOrNull(binding.viewPager.currentItem)
        if (title == getString(R.string.asset_management_tab) ||
            title == getString(R.string.licenses_tab) ||
            title == getString(R.string.configurations_tab)) {
            return viewModel.links?.canEditAsset == true
        }
        return false
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When the asset changed, the updated asset goes back under "asset" with RESULT_OK;
            // the non-null assertion throws if no asset was loaded. Otherwise the caller gets
            // RESULT_CANCELED.
            if (viewModel.isAssetUpdated) {
                val result = Intent()
                result.putExtra("asset", viewModel.asset!!)
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so fragments restored there also pass through this
        // listener. Only fragments that already carry an arguments bundle are updated.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is AssetHistoryViewPagerFragment) {
                fragment.arguments?.putBoolean("refresh_history", refreshHistory)
                fragment.arguments?.putBoolean("refresh_state_history", refreshStateHistory)
            }
        }
        // Details pages get the pending acknowledgment (AssetDetailsSupplier(1)) their form's dismissal runs.
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 4))
        onBackPressedDispatcher.addCallback(
            this@AssetDetailsActivity, onBackPressedCallback
        )
        super.onCreate(savedInstanceState)
        binding = LayoutAssetDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing id fails here, before anything touches viewModel, whose factory needs assetId.
        assetId = intent.getStringExtra("asset_id") ?: throw IllegalArgumentException("Asset Id cannot be null")
        productTypeApiPluralName = intent.getStringExtra("product_type_api_plural_name")
        // Only a recreated activity has saved state. A null asset type comes back as null, and the
        // pager then waits for the view model again.
        if (savedInstanceState != null) {
            refreshHistory = savedInstanceState.getBoolean("refresh_history", false)
            refreshStateHistory = savedInstanceState.getBoolean("refresh_state_history", false)
            assetType =
                savedInstanceState.getSerializable("asset_type") as AssetDetailsViewModel.AssetType?
        }
        // With no known type, the pager waits for assetTypeEvent; each emission stores the type
        // and runs setUpViewPager.
        if (assetType == null) {
            viewModel.assetTypeEvent.observe(this) {
                assetType = it
                setUpViewPager()
            }
        } else {
            setUpViewPager()
        }
        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // A click is ignored on any tab that canEditCurrentTab rejects, even if the button is
        // showing.
        binding.fabEdit.setOnClickListener {
            if (canEditCurrentTab()) {
                AssetDetailsClickListener(this, 0).onClick(it)
            }
        }
        // assetType is checked before canEditCurrentTab, so tabTitles is not read, and thereby
        // fixed, while the type is still unknown.
        viewModel.detailsLoadState.observe(this) { state ->
            if (state == NetworkState.SUCCESS && assetType != null && canEditCurrentTab()) {
                binding.fabEdit.show()
            } else {
                binding.fabEdit.hide()
            }
        }
        // The view model outlives configuration changes, so an existing value means a load already
        // started or finished and is not repeated.
        if (viewModel.detailsLoadState.value == null) {
            viewModel.getAsset(productTypeApiPluralName)
        }
    }

    /**
     * Shows the tab bar, pager and separator, attaches the adapter, and links each tab label to
     * tabTitles by position.
     */
    fun setUpViewPager() {
        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager.let {
            it.visibility = View.VISIBLE
            binding.tabSeparator.visibility = View.VISIBLE
            it.adapter = viewPagerAdapter
            TabLayoutMediator(binding.tabLayout, it) { tab, position ->
                tab.text = tabTitles[position]
            }.attach()
            // The edit button is only shown on editable detail tabs once the asset has loaded.
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Mirrors canEditCurrentTab for the newly selected position but also requires a
                // successful load. The early return leaves the hide call for every other case.
                override fun onPageSelected(position: Int) {
                    val state = viewModel.detailsLoadState.value
                    if (state != null && state == NetworkState.SUCCESS) {
                        val title = tabTitles.getOrNull(position)
                        if (title == getString(R.string.asset_management_tab) ||
                            title == getString(R.string.licenses_tab) ||
                            title == getString(R.string.configurations_tab)
                        ) {
                            if (viewModel.links?.canEditAsset == true) {
                                binding.fabEdit.show()
                                return
                            }
                        }
                    }
                    binding.fabEdit.hide()
                }
            })
        }
    }

    /**
     * FragmentStateAdapter ties fragment creation to this activity's fragment manager and
     * lifecycle.
     */
    inner class ViewPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount() = tabTitles.size

        /**
         * Picks the fragment by the title at the position, comparing it with the same string
         * resources used to build tabTitles. A title with no match throws IllegalStateException.
         */
        override fun createFragment(position: Int): Fragment {
            val title = tabTitles[position]
            return when {
                // The asset id is passed through arguments so the fragment can be recreated by
                // FragmentStateAdapter; it is the activity's id, as each fragment has an assetId of its own.
                title == getString(R.string.asset_management_tab) -> AssetDetailsFragment().apply {
                    arguments = bundleOf("asset_id" to this@AssetDetailsActivity.assetId)
                }
                title == getString(R.string.licenses_tab) -> WorkstationHardwareDetailsFragment().apply {
                    arguments = bundleOf("asset_id" to this@AssetDetailsActivity.assetId)
                }
                title == getString(R.string.configurations_tab) -> WorkstationHardwareDetailsFragment().apply {
                    arguments = bundleOf("asset_id" to this@AssetDetailsActivity.assetId)
                }
                title == getString(R.string.software_tab) -> AssetSoftwareDetailsFragment().apply {
                    arguments = bundleOf("asset_id" to this@AssetDetailsActivity.assetId)
                }
                title == getString(R.string.requests_tab) -> AssetRequestFragment().apply {
                    arguments = bundleOf("asset_id" to this@AssetDetailsActivity.assetId)
                }
                title == getString(R.string.history_tab) -> AssetHistoryViewPagerFragment().apply {
                    // The history tab also gets the module name and the product type's plural name
                    // from the loaded asset. That name is null if the asset has not loaded when
                    // the page is created.
                    arguments = bundleOf(
                        "asset_id" to this@AssetDetailsActivity.assetId,
                        "push_notification_module_name" to "assets",
                        "product_type_api_plural_name" to
                                viewModel.asset?.productType?.apiPluralName
                    )
                }
                else -> throw IllegalStateException("No fragment found for the given position.")
            }
        }
    }

    /**
     * Saves the refresh flags and the asset type, which may be null, so onCreate can restore them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("refresh_history", refreshHistory)
        outState.putBoolean("refresh_state_history", refreshStateHistory)
        outState.putSerializable("asset_type", assetType)
    }

    /**
     * A successful result from an asset screen marks the history for refresh; the flag reaches the
     * history fragment the next time one attaches. The saved edit also marks the asset updated and
     * reloads it (AssetDetailsSupplier 1), so back hands the list the new asset.
     */
    val assetActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            refreshHistory = true
            AssetDetailsSupplier(this, 1)()
        }
    }
    /**
     * An OK result from a history screen marks the state history for refresh; the flag reaches the
     * history fragment the next time one attaches.
     */
    val historyActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            refreshStateHistory = true
        }
    }

}
