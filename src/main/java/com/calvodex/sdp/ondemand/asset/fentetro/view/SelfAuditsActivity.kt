/*
 * Shows the user's pending self-audit assets as a paged, searchable list and opens a form dialog
 * for a tapped asset. AuditAssetsViewModel publishes the assets and a network state through
 * LiveData, and a ConcatAdapter shows them as the asset rows plus a one-item footer. The first
 * load, scrolling, pull-to-refresh, search typing and dialog dismissal all call getAssetsListApi
 * with the same href and list type; they differ only in startIndex and flags. displayedChild
 * mirrors the view flipper so that back handling and state restore agree with the screen.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditAssetListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AssetListType
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.AuditAssetsViewModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ActivityMyAssetBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class SelfAuditsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    AuditAssetListAdapter.IAssetListInteraction {

    lateinit var binding: ActivityMyAssetBinding
    val viewModel by viewModels<AuditAssetsViewModel>()
    lateinit var auditAssetListAdapter: AuditAssetListAdapter

    /**
     * Set only when a form dialog is dismissed. When it is true, leaving the screen returns
     * RESULT_OK to the caller.
     */
    var resultChanged = false
    /**
     * 0 is the default view. 1 is the search view opened by ivSearch. Every switch writes both
     * this field and the flipper.
     */
    internal var displayedChild = 0

    /**
     * The footer is fed the latest network state. Its callback requests the next page again.
     */
    val paginationFooterAdapter = RecyclerViewFooterAdapter(true) {
        loadMoreData()
    }
    /**
     * Lazy, so the adapter is built only after onCreate assigns the lateinit
     * auditAssetListAdapter. Touching it before then would throw
     * UninitializedPropertyAccessException.
     */
    private val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            auditAssetListAdapter, paginationFooterAdapter
        )
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The first back press leaves search and clears the query. A later press closes the
            // activity.
            if(displayedChild == 1) {
                binding.viewFlipper.displayedChild = 0
                displayedChild = 0
                binding.searchView.clearQuery()
            }
            else {
                if(resultChanged)
                    setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Registered before super.onCreate so that a dialog the fragment manager re-attaches after
        // recreation also gets a dismissCallback. The lambda lives on the fragment instance, so it
        // is not restored with it.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is SelfFenteTroFormDialog) {
                fragment.dismissCallback = {
                    resultChanged = true
                    onRefresh()
                }
            }
        }

        super.onCreate(savedInstanceState)

        binding = ActivityMyAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        auditAssetListAdapter = AuditAssetListAdapter(4, this)
        binding.rvAssets.adapter = concatAdapter
        binding.rvAssets.layoutManager = LinearLayoutManager(this)

        val layoutManager = binding.rvAssets.layoutManager as LinearLayoutManager
        binding.rvAssets.addOnScrollListener(object : PaginationScrollListener(layoutManager) {

            // The scroll listener asks the view model whether more rows exist and whether a load
            // is running, so it only requests a new page when neither blocks it.
            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreRows
            }

            override fun isLoading(): Boolean {
                return viewModel.isLoading()
            }

            override fun loadNextPage() {
                this@SelfAuditsActivity.loadMoreData()
            }
        })

        binding.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        viewModel.assetsList.observe(this){ assetsList ->
            if(assetsList != null) {
                auditAssetListAdapter.submitList(assetsList)
            }
        }
        // The footer always holds exactly one item, the latest state, which may be null.
        viewModel.networkState.observe(this) { state ->
            paginationFooterAdapter.submitList(
                mutableListOf(state)
            )
            // A pull's spinner stops once its load has ended.
            if (state?.status != PaginationStatus.RUNNING) binding.swipeRefresh.isRefreshing = false
        }

        with(binding) {

            titleText.text = getString(R.string.self_audit)
            ivSearch.visibility = View.VISIBLE
            searchView.queryHint = getString(R.string.search_by_display_name)

            // Each query change restarts from index 1 with isSearch set. A null query is sent as
            // an empty search text.
            searchView.setOnQueryTextListener { query ->
                viewModel.searchText = query.orEmpty()
                viewModel.getAssetsListApi(
                    assetListType = AssetListType.PENDING_SELF_AUDIT,
                    href = "/assets/_my_pending_asset_audits",
                    startIndex = 1,
                    isSearch = true,
                    siteId = null
                )
            }

            ivSearch.setOnClickListener {
                viewFlipper.displayedChild = 1
                displayedChild = 1
                searchView.requestFocus()
            }
            searchView.setOnBackClickListener {
                viewFlipper.displayedChild = 0
                displayedChild = 0
                searchView.clearQuery()
            }
            searchView.setOnCloseClickListener {
                searchView.clearQuery()
            }

            swipeRefresh.setOnRefreshListener(this@SelfAuditsActivity)
        }

        // Fetches only when no state has been published yet, so a recreated activity that keeps
        // its view model does not request the list again.
        if (viewModel.networkState.value == null) {
            viewModel.getAssetsListApi(
                assetListType = AssetListType.PENDING_SELF_AUDIT,
                href = "/assets/_my_pending_asset_audits",
                startIndex = 1,
                siteId = null
            )
        }
    }

    override fun onAssetClick(asset: AssetDetailResponse.Asset) {
        // showNow commits synchronously, so this tag lookup sees an open dialog at once and a
        // second tap cannot stack another one.
        val fragment = supportFragmentManager.findFragmentByTag("self_audit_form_dialog")

        val fragmentAlreadyAttached = fragment != null && fragment.isAdded

        if (!fragmentAlreadyAttached) {

            val assetId = asset.id
            val dialog = SelfFenteTroFormDialog()
            dialog.arguments = bundleOf(
                "asset_id" to assetId
            )
            dialog.showNow(supportFragmentManager, "self_audit_form_dialog")
        }
    }

    private fun loadMoreData() {
        // The start index is 1-based and counts only asset rows, not the footer. With 20 rows
        // loaded, the next request starts at 21.
        viewModel.getAssetsListApi(
            assetListType = AssetListType.PENDING_SELF_AUDIT,
            href = "/assets/_my_pending_asset_audits",
            startIndex = auditAssetListAdapter.itemCount + 1,
            isLoadMore = true,
            siteId = null
        )
    }

    override fun onExpandToggle(selfAdapterBindingAdapterPosition: Int) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

        // Runs before super so the flipper matches the saved child before the restored views are
        // shown.
        displayedChild = savedInstanceState.getInt("displayed_child", 0)
        binding.viewFlipper.displayedChild = displayedChild

        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("displayed_child", displayedChild)

        super.onSaveInstanceState(outState)
    }

    override fun onRefresh() {
        // Skips while a load is running. FIRST_PAGE_INDEX.inc() gives 1, the same start index as
        // the other first-page requests.
        if(viewModel.networkState.value != PaginationNetworkState.RUNNING)
            viewModel.getAssetsListApi(
                assetListType = AssetListType.PENDING_SELF_AUDIT,
                href = "/assets/_my_pending_asset_audits",
                startIndex = FIRST_PAGE_INDEX.inc(),
                siteId = null
            )
    }

    companion object {
        /**
         * Zero-based, so onRefresh adds one to get the 1-based start index the requests use.
         */
        const val FIRST_PAGE_INDEX = 0
    }
}
