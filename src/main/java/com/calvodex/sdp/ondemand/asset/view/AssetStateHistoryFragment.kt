/*
 * Shows the paged state history of one asset item, with pull-to-refresh and loading triggered by
 * scrolling. Every request goes through loadHistory. It forwards the module item id, an index, the
 * optional plural product type name and a load-more flag to the activity-scoped
 * AssetHistoryViewModel. The view model's networkState and stateHistoryList are observed through
 * AssetStateHistoryHandler instances built with indices 0 and 1. The list is a ConcatAdapter of
 * history rows followed by a footer whose retry starts again from the first page.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.adapter.AssetStateHistoryAdapter
import com.calvodex.sdp.ondemand.asset.adapter.diffCallBack
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetHistoryViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentHistoryBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class AssetStateHistoryFragment : BaseFragment(R.layout.fragment_history),
    SwipeRefreshLayout.OnRefreshListener {
    val viewModel: AssetHistoryViewModel by activityViewModels()

    var historyBinding: FragmentHistoryBinding? = null

    val stateHistoryAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AssetStateHistoryAdapter(diffCallBack)
    }

    val footerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RecyclerViewFooterAdapter(alwaysShow = true, onRetry = {
             loadHistory()
        })
    }

    lateinit var moduleItemId: String
    private var productTypePluralName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        moduleItemId = arguments?.getString("module_item_id")
            ?: throw IllegalArgumentException("Module Item Id cannot be null.")
        productTypePluralName = arguments?.getString("product_type_api_plural_name")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        historyBinding = null
    }

    override fun onResume() {
        super.onResume()
        val activity = (requireActivity() as? AssetDetailsActivity)
        // The flag is cleared before refreshing so the next resume does not reload again; if the
        // host is not an AssetDetailsActivity, nothing happens.
        if (activity?.refreshStateHistory == true) {
            activity.refreshStateHistory = false
            onRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        historyBinding = FragmentHistoryBinding.bind(view)
        historyBinding!!.swipeRefresh.setOnRefreshListener(this)

        historyBinding!!.recyclerView.addOnScrollListener(object :
            PaginationScrollListener(historyBinding!!.recyclerView.layoutManager as LinearLayoutManager) {
            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreRows
            }

            override fun isLoading(): Boolean {
                // Treating both RUNNING and LOADMORE as loading keeps a scroll from starting a
                // second request while one is in flight.
                return viewModel.networkState.value?.status == PaginationStatus.RUNNING || viewModel.networkState.value?.status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                // The value passed is one past the rows already shown: with 20 rows loaded, 21 is
                // passed as page, with loadMore set to true.
                loadHistory(stateHistoryAdapter.itemCount + 1, true)
            }
        })
        historyBinding!!.recyclerView.adapter =
            ConcatAdapter(stateHistoryAdapter, footerAdapter)

        viewModel.networkState.observe(
            viewLifecycleOwner,
            AssetStateHistoryHandler(this, 0)
        )
        viewModel.stateHistoryList.observe(
            viewLifecycleOwner,
            AssetStateHistoryHandler(this, 1)
        )
        // A null state means the shared view model has made no request yet, so a recreated view
        // reuses the existing data instead of fetching again.
        if (viewModel.networkState.value == null) {
            loadHistory()
        }
    }

    override fun onRefresh() {
        loadHistory()
    }

    private fun loadHistory(page: Int = 1, loadMore: Boolean = false) {
        viewModel.getAssetStateHistory(moduleItemId, page, productTypePluralName, loadMore)
    }
}
