/*
 * Shows a searchable, paginated list of assets in which the user can select up to 20 rows for bulk
 * actions. onCreate wires up the search field, the filter and menu buttons, a SelectionTracker
 * whose predicate decides which rows may be selected, and a scroll listener that asks
 * AllAssetsViewModel for more rows. Observers of the ViewModel's LiveData then feed
 * AssetListAdapter and the footer, which share one ConcatAdapter. Every search call uses
 * searchQuery and selectedSearchFilterApiKey, so a reload, load-more, retry or undo repeats the
 * current query and filter. After a bulk update, onAssetUpdated reloads from the first page and
 * offers an undo that reverts the captured assets and reloads again.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutSearchAssetsBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * onAssetClicked answers row taps. onAssetUpdated and showMessage both clear the selection and
 * reload from the first page.
 */
class SearchAssetsActivity : BaseActivity(), OnAssetClickListener,
    AssetMultiSelectMenuDialog.IAssetUpdateDialog {

    lateinit var binding: LayoutSearchAssetsBinding
    /**
     * Index into both search_filters_keys_assets and search_filters_values. It is saved across
     * recreation and must stay within the bounds of both arrays.
     */
    var selectedFilterId = 0
    /**
     * Assigned in onCreate before any listener is attached. Every search call passes it, so it
     * must be set before the query or scroll listener can fire.
     */
    lateinit var selectedSearchFilterApiKey: String
    /**
     * Last text reported by the search field. Load-more, retry, reload and undo all reuse it.
     */
    var searchQuery = ""

    /**
     * Built in onCreate. The back callback, the observer and the predicate all read it, which
     * works only because none of them runs before it is assigned.
     */
    lateinit var tracker: SelectionTracker<String>
    private val trackerObserver = object : SelectionTracker.SelectionObserver<String>() {

        // Keeps the count label and the FAB in step with the selection. For example, three
        // selected keys give the plural text for 3 and a visible FAB, while none gives the
        // no-assets-selected text and hides the FAB.
        override fun onSelectionChanged() {
            if (tracker.hasSelection()) {
                val selectionCount = tracker.getSelection().size()
                binding.countText.text = resources.getQuantityString(
                    R.plurals.asset_selection_count,
                    selectionCount,
                    selectionCount
                )
                binding.fabAction.visibility = View.VISIBLE
            } else {
                binding.fabAction.visibility = View.GONE
                binding.countText.text = getString(R.string.no_assets_selected)
            }
        }
    }

    /**
     * Asset rows come first and the footer last in the ConcatAdapter, so the footer always sits
     * below the rows.
     */
    val assetListAdapter = AssetListAdapter(this)
    /**
     * The footer's retry action calls retryLoadMore, which repeats the load-more request with the
     * current query and filter.
     */
    val footerAdapter = RecyclerViewFooterAdapter(
        true) { retryLoadMore() }
    private val concatAdapter = ConcatAdapter(assetListAdapter, footerAdapter)
    val allAssetsViewModel: AllAssetsViewModel by viewModels()

    /**
     * Both launchers are registered as field initialisers because registerForActivityResult must
     * be called before the activity is started. Results go to SearchAssetsResultCallback, and the
     * second argument tells the two launchers apart.
     */
    private val assetDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SearchAssetsResultCallback(this, 0)
    )

    val filterResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SearchAssetsResultCallback(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate. Back first clears any selection and only closes the
        // screen when nothing is selected.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (tracker.hasSelection()) {
                    tracker.clearSelection()
                } else {
                    finish()
                }
            }
        })

        // Added before super.onCreate so that it also sees fragments the framework restores during
        // super.onCreate after recreation.
        supportFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 12))
        super.onCreate(savedInstanceState)
        binding = LayoutSearchAssetsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Filter index and query come back from the keys written in onSaveInstanceState. On a
        // fresh start they keep their defaults of 0 and empty text.
        if (savedInstanceState != null) {
            selectedFilterId = savedInstanceState.getInt("selected_filter_id")
            searchQuery = savedInstanceState.getString("search_query", "") ?: ""
        }

        binding.countText.text = getString(R.string.no_assets_selected)
        // The same index picks both the API key and the hint text, so the two string arrays must
        // list filters in the same order.
        selectedSearchFilterApiKey = resources.getStringArray(R.array.search_filters_keys_assets)[selectedFilterId]
        val filterText = resources.getStringArray(R.array.search_filters_values)[selectedFilterId]
        binding.searchView.queryHint = String.format(getString(R.string.search_header), filterText)
        allAssetsViewModel.searchFilter = selectedSearchFilterApiKey

        // The search-field filter is this version's FilterChooserBottomSheet (ClickHandler 1); asset search has no sort.
        binding.filterButton.setOnClickListener(ClickHandler(this, 1))

        binding.moreButton.setOnClickListener(ClickHandler(this, 3))

        // Deselects every selected key. toList copies the selection first, so it is not iterated
        // while it is being changed, and each deselection still passes through canSetStateForKey.
        binding.fabAction.setOnClickListener {
            tracker.setItemsSelected(
                tracker.selection.toList(),
                false
            )
        }

        // Every text change restarts the search at page 1 (INITIAL_PAGE_INDEX + 1) as a fresh
        // request rather than a load-more. The loading indicator shows only for non-empty text.
        binding.searchView.setOnQueryTextListener {
            searchQuery = it.orEmpty()
            binding.searchView.setLoading(!it.isNullOrEmpty())
            allAssetsViewModel.searchAssets(searchQuery, selectedSearchFilterApiKey, INITIAL_PAGE_INDEX + 1, false)
        }

        if (MspUtils.isMspAccessible()) {
            binding.customerView.visibility = View.VISIBLE
            binding.customerView.bindCustomer(AppDelegate.getInstance().customer)
            binding.customerView.setOnClickListener(ClickHandler(this, 4))
        } else {
            binding.customerView.visibility = View.GONE
        }

        binding.allAssetsRecyclerView.adapter = concatAdapter
        tracker = SelectionTracker.Builder(
            "asset_list_selection",
            binding.allAssetsRecyclerView,
            MyItemKeyProvider(binding.allAssetsRecyclerView),
            MyItemDetailsLookup(binding.allAssetsRecyclerView),
            StorageStrategy.createStringStorage()
        )
            .withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
                override fun canSelectMultiple(): Boolean {
                    return true
                }

                // Decides whether a key may move to nextState. Re-selecting an already selected
                // key is always allowed. Selecting a new key or clearing one is refused for the
                // empty-item key or without inventory permission. A new selection is also refused
                // once 20 keys are held: with 20 selected, a 21st is refused with a toast, while
                // clearing one is still allowed.
                override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                    // A customer that is being deleted only allows clearing the selection
                    if (MspUtils.isDeleted(AppDelegate.getInstance().customer)) {
                        // The toast appears only for an attempt to add a new key; clearing
                        // succeeds silently.
                        if (!tracker.selection.contains(key) && nextState) {
                            showToast(getString(R.string.msp_customer_is_being_deleted), Toast.LENGTH_SHORT)
                        }
                        return !nextState
                    }
                    if (!tracker.selection.contains(key) || !nextState) {
                        if (key == "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long"
                            || !PermissionHandler.canModifyInventory()
                        ) {
                            return false
                        }
                        // At most 20 assets can be selected at once
                        if (nextState && tracker.selection.size() >= 20) {
                            showToast(getString(R.string.maximum_selection_allowed), Toast.LENGTH_SHORT)
                            return false
                        }
                    }
                    return true
                }
            }).build()
        tracker.addObserver(trackerObserver)
        assetListAdapter.tracker = tracker
        // The cast requires the RecyclerView to already have a LinearLayoutManager from the
        // layout; any other manager makes it throw here.
        binding.allAssetsRecyclerView.addOnScrollListener(
            object : PaginationScrollListener(binding.allAssetsRecyclerView.layoutManager as LinearLayoutManager) {
                override fun isLoading(): Boolean {
                    return allAssetsViewModel.isLoadingMore()
                }

                override fun hasMorePages(): Boolean {
                    return allAssetsViewModel.hasMoreRows
                }

                override fun loadNextPage() {
                    // Passes the number of loaded rows plus one, so 25 rows give 26, together with
                    // true to mark the request as load-more. retryLoadMore sends the same values.
                    val pageToLoad = assetListAdapter.itemCount + 1
                    allAssetsViewModel.searchAssets(
                        searchQuery,
                        selectedSearchFilterApiKey,
                        pageToLoad,
                        true
                    )
                }
            })

        allAssetsViewModel.paginationState.observe(this) { state: PaginationNetworkState? ->
            // The footer adapter renders the state itself: a spinner while a page loads, a retry
            // after a failed load-more, the end of the list once no rows remain.
            footerAdapter.submitList(state?.let { mutableListOf(it) })
        }
        // Each new list hides the search spinner and clears the footer before the rows are shown.
        // The empty view appears only when the list is empty and the ViewModel reports no rows; a
        // null or non-empty list hides it.
        allAssetsViewModel.assetsLiveData.observe(this) { allAssets: List<AssetDetailResponse.Asset>? ->
            binding.searchView.setLoading(false)
            footerAdapter.submitList(null)
            val assetListSearched = (allAssets != null)
            assetListAdapter.submitList(allAssets)
            // The search field stays enabled whenever a list has arrived or the ViewModel still
            // holds rows.
            binding.searchView.isEnabled = assetListSearched || allAssetsViewModel.hasRows()
            if (allAssets?.isEmpty() == true) {
                if (allAssetsViewModel.hasRows()) {
                    binding.emptyInclude.root.visibility = View.GONE
                } else {
                    binding.emptyInclude.root.visibility = View.VISIBLE
                    binding.emptyInclude.emptyTitle.text = getString(R.string.unable_to_be_found)
                    binding.emptyInclude.emptyDescription.text =
                        getString(R.string.unable_to_be_found_desc, assetListSearched)
                    if (assetListSearched) {
                        binding.emptyInclude.emptyImage.setImageResource(R.drawable.searchbox)
                    } else {
                        binding.emptyInclude.emptyImage.setImageResource(R.drawable.bag_computer)
                    }
                }
            } else {
                binding.emptyInclude.root.visibility = View.GONE
            }
        }
        // The customer header follows the shared customer LiveData, hiding itself when the value
        // becomes null.
        AppDelegate.getInstance().customerLiveData.observe(this) { customerData ->
            if (customerData != null) {
                binding.customerView.bindCustomer(customerData)
                binding.customerView.visibility = View.VISIBLE
            } else {
                binding.customerView.visibility = View.GONE
            }
        }

        // The ViewModel outlives recreation, so a null pagination state means it has not searched
        // yet. After a rotation, the existing rows are kept instead of being fetched again.
        if (allAssetsViewModel.paginationState.value == null) {
            allAssetsViewModel.searchAssets(searchQuery, selectedSearchFilterApiKey, 1, false)
        }
        binding.searchView.clearQuery()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the selection saved by onSaveInstanceState and mirrors the selected branch of
        // trackerObserver. The empty-selection state was already set in onCreate.
        tracker.onRestoreInstanceState(savedInstanceState)
        if (tracker.hasSelection()) {
            val selectionCount = tracker.selection.size()
            binding.countText.text = resources.getQuantityString(
                R.plurals.asset_selection_count,
                selectionCount,
                selectionCount
            )
            binding.fabAction.visibility = View.VISIBLE
        }
    }

    /**
     * Keys must match the ones read in onCreate. searchQuery is saved as the query listener last set it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tracker.onSaveInstanceState(outState)
        outState.putInt("selected_filter_id", selectedFilterId)
        outState.putString("search_query", searchQuery)
    }

    /**
     * Clears the selection, reloads page 1 and shows a snackbar whose undo reverts the assets
     * named in the response.
     */
    override fun onAssetUpdated(assetUpdateResponse: UpdateAssetResponse?) {

        tracker.clearSelection()

        // Filled from the list as it stood before the reload is requested, so undo gets the
        // earlier values. Ids missing from the current list are skipped, and a null response
        // leaves the list empty, which makes undo do nothing.
        val updatedAssetList = mutableListOf<AssetDetailResponse.Asset>()
        assetUpdateResponse?.responseStatus?.forEach { responseStatus ->
            allAssetsViewModel.assetsLiveData.value?.firstOrNull { it.id == responseStatus.id }
                ?.let {
                    updatedAssetList.add(it)
                }
        }

        binding.searchView.setLoading(true)
        allAssetsViewModel.searchAssets(
            searchQuery,
            selectedSearchFilterApiKey,
            INITIAL_PAGE_INDEX + 1,
            false
        )

        val updateSuccessSnackBar = Snackbar.make(
            binding.root, getString(R.string.asset_updated_successfully), Snackbar.LENGTH_LONG
        )
        updateSuccessSnackBar.setAction(
            getString(R.string.undo)
        ) { undoUpdateAssets(assetUpdateResponse, updatedAssetList) }
        updateSuccessSnackBar.setActionTextColor(getColor(R.color.yellowWarning))
        updateSuccessSnackBar.show()
    }

    /**
     * Repeats the failed load-more with the current row count plus one, the same arguments
     * loadNextPage uses.
     */
    private fun retryLoadMore() {
        allAssetsViewModel.searchAssets(
            searchQuery,
            selectedSearchFilterApiKey,
            assetListAdapter.itemCount + 1,
            true
        )
    }

    /**
     * Switches the search-field filter by updating the API key, the hint and the ViewModel's
     * filter. filterPosition must index both arrays, and with doSearch false no request is made.
     */
    fun applySearchFilter(filterPosition: Int, doSearch: Boolean) {
        selectedSearchFilterApiKey =
            resources.getStringArray(R.array.search_filters_keys_assets)[filterPosition]
        val filterValue = resources.getStringArray(R.array.search_filters_values)[filterPosition]
        binding.searchView.queryHint = String.format(getString(R.string.search_header), filterValue)
        allAssetsViewModel.searchFilter = selectedSearchFilterApiKey
        if (doSearch) allAssetsViewModel.searchAssets(
            searchQuery,
            selectedSearchFilterApiKey,
            INITIAL_PAGE_INDEX + 1,
            false
        )
    }

    /**
     * Shows the message, drops the selection and reloads from page 1 with the current query and
     * filter.
     */
    override fun showMessage(message: String) {
        showSnackbar(binding.parentLay, message)
        tracker.clearSelection()
        binding.searchView.setLoading(true)
        allAssetsViewModel.searchAssets(
            searchQuery,
            selectedSearchFilterApiKey,
            INITIAL_PAGE_INDEX + 1,
            false
        )
    }

    /**
     * The details screen receives the asset id and the product type's plural name. Its result
     * returns through assetDetailLauncher's callback.
     */
    override fun onAssetClicked(asset: AssetDetailResponse.Asset) {
        val intent = Intent(this, AssetDetailsActivity::class.java)
        intent.putExtra("asset_id", asset.id)
        intent.putExtra("product_type_api_plural_name", asset.productType.apiPluralName)
        assetDetailLauncher.launch(intent)
    }

    companion object {
        /**
         * Searches start at INITIAL_PAGE_INDEX + 1, which is page 1, the same value the first
         * search in onCreate passes directly.
         */
        private const val INITIAL_PAGE_INDEX = 0
    }

    /**
     * Undo of a bulk update: the assets captured before the reload get their earlier values back,
     * then the search runs again from the first page.
     */
    private fun undoUpdateAssets(
        assetUpdateResponse: UpdateAssetResponse?,
        previousAssets: List<AssetDetailResponse.Asset>
    ) {
        val updatedIds = assetUpdateResponse?.responseStatus?.map { it.id }.orEmpty()
        val assets = previousAssets.filter { it.id in updatedIds }
        // When no captured asset matches, the method returns before the spinner is turned on, so
        // no request is made.
        if (assets.isEmpty()) return
        binding.searchView.setLoading(true)
        // The search reruns only inside the callback handed to revertAssets, so it follows the
        // revert rather than racing it.
        allAssetsViewModel.revertAssets(assets) {
            allAssetsViewModel.searchAssets(searchQuery, selectedSearchFilterApiKey, INITIAL_PAGE_INDEX + 1, false)
        }
    }
}
