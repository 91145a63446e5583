/*
 * Shows a paged, filterable list of assets with multi-select, bulk update with undo, and
 * navigation to asset details. The view model supplies product types, pages and reload events
 * through LiveData, and numbered callback and click-listener objects react to them. The selection
 * tracker drives the footer button, the selected-count header, the flipper child and whether
 * swipe-to-refresh is allowed. Selection and the flipper child are saved and restored across
 * recreation. Paging and the footer retry both ask the view model for the next page, using the
 * current adapter size as the offset.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ClickActionListener
import app.listeners.SdpActionClickListener
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAllAssetsBinding
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AllAssetsActivity : BaseActivity(), AssetMultiSelectMenuDialog.IAssetUpdateDialog, OnAssetClickListener,
    ModuleFiltersFragment.IFilterSwitchInterface {

    val viewModel by viewModels<AllAssetsViewModel>()
    /**
     * The lambda reads assetsAdapter only when the footer fires, which is after onCreate has
     * assigned it. The offset is itemCount + 1, so with 10 rows loaded the next request starts at
     * 11.
     */
    val footerAdapter = RecyclerViewFooterAdapter(true) { viewModel.getAllAssets(viewModel.selectedProductType, assetsAdapter.itemCount + 1, true) }
    lateinit var assetsAdapter: AssetListAdapter
    private val concatAdapter by lazy {
        ConcatAdapter(assetsAdapter, footerAdapter)
    }

    lateinit var binding: LayoutAllAssetsBinding

    lateinit var tracker: SelectionTracker<String>
    /**
     * Index of the ViewFlipper child: 0 without a selection, 1 with one. It is kept here so
     * onSaveInstanceState can persist it.
     */
    var displayedChild = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before the tracker exists. That works because the tracker is only read when
        // back is pressed. While items are selected, the first back press clears the selection
        // instead of closing the screen.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (tracker.hasSelection()) tracker.clearSelection()
                    else finish()
                }
            }
        )

        // Added before super.onCreate so fragments restored during super.onCreate also pass
        // through the listener.
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 0))
        super.onCreate(savedInstanceState)

        // Initialising view binding and root view
        binding = LayoutAllAssetsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.fabSelectAssets.setOnClickListener(AllAssetsClickListener(this, 5))
        binding.ibBackButton.setOnClickListener(AllAssetsClickListener(this, 0))
        binding.mtvAssets.setOnClickListener(AllAssetsClickListener(this, 2))
        binding.ibResetFilter.setOnClickListener(ClickActionListener(28, this, binding))
        binding.ibFilter.setOnClickListener(AllAssetsClickListener(this, 4))

        // Each observer hands its value to an AllAssetsCallback, with the number choosing the
        // branch.
        viewModel.productTypeNetworkState.observe(this) { AllAssetsCallback(this, 0)(it) }
        viewModel.paginationState.observe(this) { AllAssetsCallback(this, 1)(it) }
        viewModel.reloadEvent.observe(this) { AllAssetsCallback(this, 2)(it) }
        viewModel.assetsLiveData.observe(this) { AllAssetsCallback(this, 3)(it) }

        AppDelegate.getInstance().customerLiveData.observe(this) { AllAssetsCallback(this, 4)(it) }

        assetsAdapter = AssetListAdapter(this)

        binding.allAssetsRecyclerView.adapter = concatAdapter

        val currentLayoutManager = binding.allAssetsRecyclerView.layoutManager as LinearLayoutManager
        // Keys are strings stored with string storage, so the selection can be written into the
        // saved-state Bundle.
        tracker = SelectionTracker.Builder(
            "asset_list_selection",
            binding.allAssetsRecyclerView,
            MyItemKeyProvider(binding.allAssetsRecyclerView),
            MyItemDetailsLookup(binding.allAssetsRecyclerView),
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            // In customer-selection mode this returns !nextState, so items can only be deselected.
            // A toast appears only when an unselected key is being selected.
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                // In this customer context only deselection is allowed
                if (MspUtils.isCustomerSelectionRequired(AppDelegate.getInstance().getCustomerId())) {
                    if (!tracker.selection.contains(key) && nextState) {
                        showToast(getString(R.string.msp_asset_selection_not_allowed), 0)
                    }
                    return !nextState
                }
                // Re-selecting a key that is already selected skips these checks and is allowed.
                // Deselecting still runs them, so the fixed key and asset-view-type users are
                // refused even then.
                if (!tracker.selection.contains(key) || !nextState) {
                    if (key == "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
                        || PermissionHandler.isAssetViewType()
                    ) {
                        return false
                    }
                    // Caps the selection at 20. With 20 selected, trying to select a 21st shows
                    // the toast and returns false, while deselecting is never blocked by the cap.
                    if (nextState && tracker.selection.size() >= 20) {
                        showToast(getString(R.string.asset_max_selection_reached), 0)
                        return false
                    }
                }
                return true
            }

            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true

            override fun canSelectMultiple(): Boolean = true
        }).build()
        // selectionObserver is a property initialised at construction, so it already exists here
        // even though it is declared further down.
        tracker.addObserver(selectionObserver)
        assetsAdapter.tracker = tracker

        binding.allAssetsRecyclerView.addOnScrollListener(object : PaginationScrollListener(currentLayoutManager) {
            override fun isLoading(): Boolean
                = viewModel.isLoadingMore()

            override fun hasMorePages(): Boolean
                = viewModel.hasMoreRows

            // Uses the same offset rule as the footer retry: adapter size + 1.
            override fun loadNextPage() {
                viewModel.getAllAssets(
                    viewModel.selectedProductType,
                    offSet = assetsAdapter.itemCount + 1,
                    add = true
                )
            }

            // Hides the button while the list moves. When the list stops, the button is shown only
            // if nothing is loading and a selection exists.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when(newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> binding.fabSelectAssets.hide()
                    RecyclerView.SCROLL_STATE_SETTLING -> binding.fabSelectAssets.hide()
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (viewModel.isLoadingMore()) {
                            binding.fabSelectAssets.hide()
                        } else if (tracker.hasSelection()) {
                            binding.fabSelectAssets.show()
                        }

                    }
                }
            }
        })

        binding.swipeRefreshLayout.setOnRefreshListener(AllAssetsCallbacks(this))

        // The ViewModel outlives recreation, so product types are fetched only when no network
        // state has been delivered yet.
        if(viewModel.productTypeNetworkState.value == null) {
            viewModel.getProductTypesAndDefaultFilter()
        }

    }

    /**
     * The tracker is created in onCreate, which runs before this, but the guard avoids a crash if
     * it was not. Restoring it rebuilds the selected-count text and disables refresh, the same as
     * the observer does.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (this::tracker.isInitialized) {
            tracker.onRestoreInstanceState(savedInstanceState)
            if (tracker.hasSelection()) {
                binding.swipeRefreshLayout.setEnabled(false)
                binding.fabSelectAssets.show()
                val selectedItemCount: Int = tracker.selection.size()
                binding.tvSelectedCount.text =
                    resources.getQuantityString(R.plurals.plurals_asset_selected_items, selectedItemCount, selectedItemCount)
            }
        }
        // Defaults to 0 (the unselected header) when nothing was saved.
        binding.viewFlipper.displayedChild = savedInstanceState.getInt("displayed_child", 0)
        displayedChild = savedInstanceState.getInt("displayed_child", 0)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onRestoreInstanceState reads.
        outState.putInt("displayed_child", displayedChild)
        if (this::tracker.isInitialized) {
            tracker.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps displayedChild and the flipper in step with the selection, so a saved state matches
     * what is on screen.
     */
    private val selectionObserver = object : SelectionTracker.SelectionObserver<String>() {
        override fun onSelectionChanged() {
            if (tracker.hasSelection()) {
                binding.swipeRefreshLayout.setEnabled(false) // Disable SwipeRefreshLayout while selecting assets
                binding.fabSelectAssets.show()
                val selectedItemCount: Int = tracker.selection.size()
                binding.tvSelectedCount.text =
                    resources.getQuantityString(R.plurals.plurals_asset_selected_items, selectedItemCount, selectedItemCount)
                displayedChild = 1
                binding.viewFlipper.displayedChild = displayedChild
            }
            else {
                binding.fabSelectAssets.hide()
                binding.swipeRefreshLayout.setEnabled(true)
                displayedChild = 0
                binding.viewFlipper.displayedChild = displayedChild
            }
        }
    }

    /**
     * Clears the selection and reloads from offset 1 with add = false, replacing the list instead
     * of appending to it.
     */
    override fun showMessage(message: String) {
        showSnackBar(binding.rootLayout, message)
        tracker.clearSelection()
        binding.fabSelectAssets.hide()
        binding.swipeRefreshLayout.setRefreshing(true)
        viewModel.getAllAssets(viewModel.selectedProductType, 1, false, true)
    }

    /**
     * Looks up, in the current list, the asset for each id in the update response. Ids not in the
     * loaded list are skipped. These assets are gathered before the reload is requested and are
     * handed to the undo action together with the response.
     */
    override fun onAssetUpdated(response: UpdateAssetResponse?) {
        // A null response or null status list gives an empty list, so no assets are passed to
        // undo.
        val responseStatuses = ArrayList<UpdateAssetResponse.ResponseStatu>().apply { addAll(response?.responseStatus ?: listOf()) }
        val updatedAssets: ArrayList<AssetDetailResponse.Asset> = arrayListOf()
        for (status in responseStatuses) {
            val asset = viewModel.assetsLiveData.value?.firstOrNull { status.id == it.id }
            if (asset != null) updatedAssets.add(asset)
        }
        binding.fabSelectAssets.hide()
        tracker.clearSelection()
        binding.swipeRefreshLayout.setRefreshing(true)
        viewModel.getAllAssets(viewModel.selectedProductType, 1, false, true)
        val snackBar = Snackbar.make(binding.rootLayout, getString(R.string.asset_updated_successfully_alert_message), Snackbar.LENGTH_LONG)
        snackBar.setAction(getString(R.string.action_undo), SdpActionClickListener(this, response, updatedAssets, 9))
        snackBar.setBackgroundTint(getColor(R.color.sdp_request_status_green))
        snackBar.show()
    }

    /**
     * The filter name always updates. The list reloads from offset 1 only when refresh is true.
     */
    override fun onFilterSwitched(refresh: Boolean) {
        binding.mtvFilterName.text = AppDelegate.getInstance().preferenceManager.prefAssetCustomFilterName
        if (refresh) {
            viewModel.getAllAssets(viewModel.selectedProductType, 1, false, true)
        }
    }

    /**
     * Opened through activityLauncher so the result comes back to AllAssetsCallbacks.
     */
    override fun onAssetClicked(asset: AssetDetailResponse.Asset) {
        val intent = Intent(this, AssetDetailsActivity::class.java)
        intent.putExtra("asset_id", asset.id)
        intent.putExtra("product_type_api_plural_name", asset.productType.apiPluralName)
        activityLauncher.launch(intent)
    }

    /**
     * Registered as a property initialiser, so registration happens during construction, before
     * the activity starts, which registerForActivityResult requires.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), AllAssetsCallbacks(this))

    /**
     * Shared header refresh: the plural name of the selected product type plus the saved custom
     * filter name.
     */
    fun refreshFilterHeader() {
        binding.mtvAssets.text = viewModel.selectedProductType?.displayNamePlural
        binding.mtvFilterName.text = AppDelegate.getInstance().preferenceManager.prefAssetCustomFilterName
    }

    override fun onFiltersCleared() {
        refreshFilterHeader()
    }

    override fun onModuleChanged(requestTypeTobeDisplayed: String) {}

}
