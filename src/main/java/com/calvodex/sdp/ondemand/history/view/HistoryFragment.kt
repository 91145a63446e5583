/*
 * Shows a swipe-to-refresh, paged history list for one item of a module by wiring a
 * HistoryViewModel to a RecyclerView. newInstance packs the module, item id and product-type name
 * into arguments, and onViewCreated reads them back, attaches the scroll and refresh listeners and
 * observes five view-model streams. The first load starts only while the matching state is still
 * null, so a view model kept across view recreation is not fetched again. Requests and changes
 * load history plus meta info in one call; other modules go through loadPage, which scrolling also
 * calls for later pages.
 */
package com.calvodex.sdp.ondemand.history.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity
import com.calvodex.sdp.ondemand.calendarsync.workmanager.viewModel.ViewDependencyProvider
import com.calvodex.sdp.ondemand.databinding.FragmentHistoryBinding
import com.calvodex.sdp.ondemand.history.viewmodel.HistoryViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class HistoryFragment : BaseFragment(R.layout.fragment_history),SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null only between onViewCreated and onDestroyView; every binding!! below relies on
     * running inside that window.
     */
    internal var binding:FragmentHistoryBinding?=null
    internal val viewModel:HistoryViewModel by viewModels()
    private lateinit var module:String
    internal lateinit var  moduleItemId:String
    private var productTypePluralName:String ?=null
    /**
     * Both adapters are built with the fragment, not the view, and are joined under the history
     * list by the ConcatAdapter in onViewCreated.
     */
    internal val historyAdapter= HistoryAdapter(diffCallback)
    internal val footerAdapter= RecyclerViewFooterAdapter(true) { ViewDependencyProvider(this,15).invoke() }


    companion object{
        fun newInstance(module:String,moduleItemId:String,productTypePluralName:String?):HistoryFragment{
            return HistoryFragment().apply {
                arguments= Bundle().apply {
                    // These keys must match the getString calls in onViewCreated, which throw if
                    // the first two are absent.
                    putString("push_notification_module_name",module)
                    putString("module_item_id",moduleItemId)
                    putString("product_type_api_plural_name",productTypePluralName)
                }
            }
        }
    }

    override fun onRefresh() {
        // Set by hand because onResume also calls onRefresh, where no swipe gesture has shown the
        // spinner.
        binding!!.swipeRefresh.isRefreshing=true
        when(module){
            "requests"-> viewModel.getRequestHistoryAndMetaInfo(moduleItemId)
            "changes"-> viewModel.getChangeHistoryAndMetaInfo(moduleItemId)
            else-> loadPage(this,1,false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding=null
    }

    override fun onResume() {
        super.onResume()
        requireActivity().run {
            if(this is AssetDetailsActivity&&this.refreshHistory){
                // The flag is cleared before refreshing, so one request from the activity causes
                // exactly one reload.
                this.refreshHistory=false
                onRefresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding= FragmentHistoryBinding.bind(view)
        module=arguments?.getString("push_notification_module_name")
            ?:throw IllegalArgumentException("Module cannot be null.")
        moduleItemId=arguments?.getString("module_item_id")
            ?:throw IllegalArgumentException("Module Item Id cannot be null.")
        productTypePluralName=arguments?.getString("product_type_api_plural_name")
        binding!!.swipeRefresh.setOnRefreshListener(this)
        // The cast assumes the RecyclerView already has a LinearLayoutManager; any other type
        // throws ClassCastException.
        with(binding!!.recyclerView.layoutManager as LinearLayoutManager){
            binding!!.recyclerView.addOnScrollListener(object :PaginationScrollListener(this){
                override fun hasMorePages(): Boolean =viewModel.hasMore

                override fun isLoading(): Boolean =
                    viewModel.paginationState.value?.status==PaginationStatus.RUNNING || viewModel.paginationState.value?.status==PaginationStatus.LOADMORE

                override fun loadNextPage() {
                   // The page argument is the loaded item count plus one: with 20 items shown, 21
                   // is passed.
                   loadPage(this@HistoryFragment,historyAdapter.itemCount+1,true)
                }
            })
        }
        binding!!.recyclerView.adapter=ConcatAdapter(historyAdapter,footerAdapter)
        // Each stream gets its own HistoryFragmentObserver, told apart by the integer passed with
        // the fragment.
        viewModel.changeState.observe(viewLifecycleOwner,HistoryFragmentObserver(this,0))
        viewModel.paginationState.observe(viewLifecycleOwner, HistoryFragmentObserver(this,1))
        viewModel.historyItems.observe(viewLifecycleOwner, HistoryFragmentObserver(this,2))
        viewModel.messageEvent.observe(viewLifecycleOwner, HistoryFragmentObserver(this,3))
        viewModel.acknowledgmentEvent.observe(viewLifecycleOwner, HistoryFragmentObserver(this,4))
        when(module){
            "requests"->{
                // A null state means nothing has loaded yet; after a configuration change the view
                // model keeps its value and no new call is made.
                if(viewModel.changeState.value==null){
                    viewModel.getRequestHistoryAndMetaInfo(moduleItemId)
                }
            }
            "changes"->{
                if(viewModel.changeState.value==null){
                    viewModel.getChangeHistoryAndMetaInfo(moduleItemId)
                }
            }
            else->{
                if(viewModel.paginationState.value==null){
                    loadPage(this,1,false)
                }
            }
        }
    }



    // Assets need the product type for their history; every other module uses the generic paged history call.
    internal fun loadPage(fragment: HistoryFragment, page:Int, loadMore:Boolean=false){
        viewModel.run {
            // For requests and changes, this path is reached only from scroll paging, since
            // onRefresh and the first load use the combined meta-info calls.
            when(module){
                "requests","changes"-> getHistoryForModule(this@HistoryFragment.module,page,moduleItemId,loadMore)
                "assets"-> getAssetHistory(page,this@HistoryFragment.module,moduleItemId,productTypePluralName,loadMore)
                else-> getHistoryForModule(this@HistoryFragment.module,page,moduleItemId,loadMore)
            }
        }
    }
}
