/*
 * Shows a paged, searchable list of the audited assets for one audit, whose id comes from the
 * "asset_audit_id" argument. loadPage builds the audited-assets path from fenteTroId and asks
 * AuditAssetsViewModel for a batch. The fragment observes assetsList to fill the row adapter, and
 * networkState to switch between the spinner, the empty or error message and the list, and to
 * update the footer. Scrolling and the footer's retry ask for the batch after the current rows;
 * search, swipe refresh and the first display start again at 1.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AuditAssetsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAuditedAssetListBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class MyAuditedAssetsFragment : BaseFragment(R.layout.layout_audited_asset_list),
    SwipeRefreshLayout.OnRefreshListener {

    lateinit var binding: LayoutAuditedAssetListBinding
    lateinit var fenteTroId: String
    /**
     * Index into both filter string arrays; it is saved across recreation so the same filter comes
     * back.
     */
    var selectedFilterPosition = 0

    val viewModel: AuditAssetsViewModel by viewModels()
    /**
     * Set when a child fragment that implements FenteTroDetailInitializer attaches; while it stays
     * null, the first load and refresh just skip the call.
     */
    internal var reloadCallback: FenteTroDetailInitializer? = null

    private val auditedAssetListAdapterLazy = lazy {
        // View type 2 is the audited row, which reports no clicks to the interaction.
        AuditAssetListAdapter(2, object : AuditAssetListAdapter.IAssetListInteraction {
            override fun onAssetClick(asset: com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse.Asset) = Unit
            override fun onExpandToggle(position: Int) = Unit
        })
    }
    /**
     * The footer's callback loads the batch after the current rows, the same way scrolling does:
     * with 20 rows shown it asks for page 21.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadPage(auditedAssetListAdapterLazy.value.itemCount + 1, true)
    }

    /**
     * Rows come first and the footer second, so the footer always sits at the end of the list.
     */
    private val concatAdapterLazy = lazy {
        ConcatAdapter(auditedAssetListAdapterLazy.value, footerAdapter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Listeners are added before super.onCreate because child fragments restored from saved
        // state attach during that call and would otherwise be missed.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is FenteTroDetailInitializer) {
                reloadCallback = fragment
            }
        }
        childFragmentManager.addFragmentOnAttachListener(FenteTroFragmentAttachListener(this, 4))
        super.onCreate(savedInstanceState)
        // A missing id fails here, so fenteTroId is always set before onViewCreated and loadPage
        // read it.
        fenteTroId = requireArguments().getString("asset_audit_id") ?: throw IllegalStateException("Asset Audit ID cannot be null")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selected_filter_position", selectedFilterPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = LayoutAuditedAssetListBinding.bind(view)
        // Only a recreated fragment restores the index; a new one keeps the default 0.
        if (savedInstanceState != null) {
            selectedFilterPosition = savedInstanceState.getInt("selected_filter_position")
        }
        binding.viewFlipper.visibility = View.GONE
        binding.laySvScannedAssets.visibility = View.VISIBLE
        // Each query change stores the text and restarts at page 1 as a fresh load, not an append.
        binding.secondarySearchView.setOnQueryTextListener {
            viewModel.searchQuery = it
            loadPage(1, false)
        }
        val filterHint = getString(R.string.filter_by_label)
        // Both arrays are indexed with the same position, one for the label in the hint and one
        // for the value sent to the view model, so they need the same order and length; position 0
        // takes the first entry of each.
        val filterValues = resources.getStringArray(R.array.assets_filter_array_string)
        binding.secondarySearchView.queryHint =
            String.format(filterHint, filterValues[selectedFilterPosition])
        viewModel.searchFilter = requireContext().resources.getStringArray(R.array.assets_filter)[selectedFilterPosition]

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.adapter = concatAdapterLazy.value
        // A new batch is requested only while the view model reports more rows and no load in
        // progress.
        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun hasMorePages() = viewModel.hasMoreRows
            override fun isLoading() = viewModel.isLoading()
            override fun loadNextPage() {
                loadPage(auditedAssetListAdapterLazy.value.itemCount + 1, true)
            }

        })

        viewModel.assetsList.observe(viewLifecycleOwner) { assetList ->
            auditedAssetListAdapterLazy.value.submitList(assetList)
        }

        viewModel.networkState.observe(viewLifecycleOwner) { state ->
            when (state.status) {
                PaginationStatus.RUNNING -> {
                    // During a swipe refresh the list stays visible and no full-screen spinner is
                    // shown.
                    if (!binding.swipeRefresh.isRefreshing) {
                        binding.loading.root.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                    }
                    binding.emptyMessage.root.visibility = View.GONE
                }
                // These statuses hide the list and show the state's own message and image, and
                // stop any refresh spinner.
                PaginationStatus.EMPTY, PaginationStatus.FAILED, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT -> {
                    binding.emptyMessage.root.visibility = View.VISIBLE
                    binding.loading.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyMessage.emptyMessageText.text = state.message
                    binding.swipeRefresh.isRefreshing = false
                    binding.emptyMessage.emptyMessageImage.setImageResource(state.imageRes)
                    if (state.status == PaginationStatus.LOGOUT) {
                        // A logout status also opens the logout dialog, which signs the user out,
                        // after the message is shown.
                        showLogoutDialog(state.message)
                    }
                }
                PaginationStatus.SUCCESS -> {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.loading.root.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                    // The footer gets a one-item list holding the latest state, so the row it
                    // draws follows the load-more or failure status.
                    footerAdapter.submitList(mutableListOf(state))
                }
                PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.loading.root.visibility = View.GONE
                    binding.emptyMessage.root.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                    footerAdapter.submitList(mutableListOf(state))
                }
            }
        }
        binding.tertiaryButton.setOnClickListener {
            showFilterBottomSheet()
        }
        binding.swipeRefresh.setOnRefreshListener(this)
        // A null state means the view model has never loaded; when the view is recreated with a
        // retained view model, its data is reused instead of fetched again.
        if (viewModel.networkState.value == null) {
            reloadCallback?.invoke()
            loadPage(1, false)
        }
    }

    private fun showFilterBottomSheet() {
        FenteTroClickListener(this, 2).onClick(binding.tertiaryButton)
    }

    /**
     * A refresh first triggers the parent detail reload, if a callback is attached, then reloads
     * the list from page 1.
     */
    override fun onRefresh() {
        reloadCallback?.invoke()
        loadPage(1, false)
    }

    /**
     * Built on each read from fenteTroId; an id of "a1" gives
     * "/technician_asset_audits/a1/audited_assets".
     */
    val auditedAssetsUrl get() = "/technician_asset_audits/$fenteTroId/audited_assets"

    // The page value is the start index of the next batch of rows.
    fun loadPage(page: Int, isLoadMore: Boolean) {
        // The request counts as a search whenever the view model's searchText is non-empty.
        val isSearch = viewModel.searchText.isNotEmpty()
        viewModel.getAssetsListApi(
            AssetListType.SCANNED_ASSETS, auditedAssetsUrl, page, isLoadMore, isSearch, null
        )
    }

    companion object
}
