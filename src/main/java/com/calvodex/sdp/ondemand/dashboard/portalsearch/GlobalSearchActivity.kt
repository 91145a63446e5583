/*
 * Runs a search across several portals and shows the combined results in one list. The portal list
 * comes from the launching intent and is copied into GlobalSearchViewModel, which does the
 * fetching and paging; the activity watches its pagination state and result LiveData. Results sit
 * in a ConcatAdapter that joins the search adapter with a footer row for load-more progress or
 * retry. When a clicked item belongs to another portal in across-portal mode, it is handed back to
 * the caller as a result bundle; otherwise its detail or create screen opens here. Callbacks from
 * the filter bottom sheet either filter the results already loaded or start a new fetch.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.announcement.AnnouncementsListAdapter
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.view.AssetIntentExtras
import com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter.GlobalSearchAdapter
import com.calvodex.sdp.ondemand.databinding.ActivityGlobalSearchBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionListAdapter
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter
import kotlinx.coroutines.launch

/**
 * The activity implements the adapter and bottom-sheet listener interfaces itself, so every click
 * and filter event lands in the methods below.
 */
class GlobalSearchActivity : BaseActivity(),
    AnnouncementsListAdapter.IAnnouncementInterface,
    SolutionListAdapter.OnSolutionClickListener,
    TemplateListAdapter.ITemplateListInteraction,
    GlobalSearchAdapter.ILoadMoreInteraction,
    PortalsFilterBottomSheet.FilterClickInteraction {

    lateinit var binding: ActivityGlobalSearchBinding
    val viewModel: GlobalSearchViewModel by viewModels()
    /**
     * The activity is passed as each of the four listener arguments; the adapter calls back into
     * onAnnouncementClick, onSolutionClick, onTemplateClick and loadMoreModuleResults.
     */
    val searchAdapter = GlobalSearchAdapter(this, this, this, this)
    /**
     * The footer's retry action asks for the next page with the same true argument as
     * scroll-driven paging.
     */
    val footerAdapter = RecyclerViewFooterAdapter(false) {
        viewModel.getPortalSearchData(true)
    }
    /**
     * Lazy, so the ConcatAdapter is built only when onCreate first reads concatAdapter.value.
     */
    private val concatAdapter =
        lazy { ConcatAdapter(searchAdapter, footerAdapter) }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; results of the create-request screens go to
     * OpenRequestResultCallback.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            OpenRequestResultCallback(this)
        )

    /**
     * System back behaves like the toolbar back button: it reports RESULT_CANCELED so the caller
     * does not switch portals.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so the listener also sees fragments that the
        // FragmentManager restores during super.onCreate, such as a recreated
        // PortalsFilterBottomSheet.
        supportFragmentManager.addFragmentOnAttachListener(
            FilterSheetAttachListener(this)
        )
        super.onCreate(savedInstanceState)
        binding = ActivityGlobalSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        binding.rvPortal.adapter = concatAdapter.value
        val linearLayoutManager = LinearLayoutManager(this@GlobalSearchActivity, RecyclerView.VERTICAL, false)
        binding.rvPortal.layoutManager = linearLayoutManager
        // isLoading is true while the status is RUNNING or LOADMORE, so scrolling near the end
        // during a fetch does not start a second page request.
        binding.rvPortal.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun hasMorePages(): Boolean {
                return viewModel.hasNextPage
            }
            override fun isLoading(): Boolean {
                return (viewModel.paginationStateLiveData.value?.status == PaginationStatus.RUNNING || viewModel.paginationStateLiveData.value?.status == PaginationStatus.LOADMORE)
            }
            override fun loadNextPage() {
                viewModel.getPortalSearchData(true)
            }
        })
        // A null query becomes an empty string, and whitespace is trimmed before the view model
        // sees it.
        binding.searchView.setOnQueryTextListener { newText ->
            viewModel.searchedProducts(newText?.trim() ?: "")
        }

        viewModel.paginationStateLiveData.observe(this) { state ->
            handlePaginationNetworkState(state)
        }

        viewModel.searchResultsLiveData.observe(this) { list ->
            searchAdapter.submitList(list)
        }
        binding.backButton.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.searchFilterView.setOnClickListener {
            PortalsFilterBottomSheet().show(supportFragmentManager, "PortalsFilterBottomSheet")
        }

        // This flag selects the title and also decides whether clicks on items from another portal
        // return to the caller.
        viewModel.hasPendingRefresh = intent.getBooleanExtra("is_across_portal", false)
        var portals: ArrayList<PortalsListResponse.Portal>?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            portals = AssetIntentExtras.getPortalListExtra(intent) as ArrayList<PortalsListResponse.Portal>?
        } else {
            portals = intent.getParcelableArrayListExtra<PortalsListResponse.Portal>("portal_list")
        }
        // The view model outlives configuration changes, so the list is cleared before addAll;
        // otherwise the portals would be duplicated on each recreation. With no portals the search
        // controls are hidden and the no-connection message is shown.
        if (!portals.isNullOrEmpty()) {
            viewModel.portals.apply {
                clear()
                addAll(portals)
            }
            binding.loadingView.root.visibility = View.GONE
            binding.searchView.visibility = View.VISIBLE
            binding.searchFilterView.visibility = View.VISIBLE
            binding.emptyView.root.visibility = View.GONE
            binding.rvPortal.visibility = View.VISIBLE
            binding.searchView.showKeyboard()
        } else {
            binding.loadingView.root.visibility = View.GONE
            binding.rvPortal.visibility = View.GONE
            binding.emptyView.root.visibility = View.VISIBLE
            binding.searchView.visibility = View.GONE
            binding.searchFilterView.visibility = View.GONE
            binding.emptyView.message.text = getString(R.string.nointernet_connection)
        }
        binding.titleText.text = if (viewModel.hasPendingRefresh) getString(R.string.announcement_across_all_portals_title) else getString(
            R.string.solution_search_hint
        )
    }

    /**
     * Maps each pagination status to what is visible: the full loading view, the inline spinner in
     * the search view, the list, the empty or error view, and the footer row.
     */
    private fun handlePaginationNetworkState(state: PaginationNetworkState) = with(binding) {
        when (state.status) {
            PaginationStatus.RUNNING -> {
                // A fetch started by typing shows only the search view's spinner; any other fetch
                // shows the full-screen loading view.
                if (state.isFromSearch) {
                    searchView.setLoading(true)
                    loadingView.root.visibility = View.GONE
                    emptyView.root.visibility = View.GONE
                }else{
                    searchView.setLoading(false)
                    loadingView.root.visibility = View.VISIBLE
                    emptyView.root.visibility = View.GONE
                }
                // INVISIBLE rather than GONE keeps the list's space in the layout while loading.
                rvPortal.visibility = View.INVISIBLE
            }

            PaginationStatus.SUCCESS -> {
                searchView.setLoading(false)
                loadingView.root.visibility = View.GONE
                rvPortal.visibility = View.VISIBLE
                emptyView.root.visibility = View.GONE
                // An empty list removes the footer row once a page has loaded.
                footerAdapter.submitList(mutableListOf())
            }

            PaginationStatus.NO_NETWORK,
            PaginationStatus.LOGOUT,
            PaginationStatus.FAILED -> {
                searchView.setLoading(false)
                loadingView.root.visibility = View.GONE
                rvPortal.visibility = View.INVISIBLE
                emptyView.root.visibility = View.VISIBLE
                emptyView.apply {
                    icon.setImageResource(state.imageRes)
                    message.text = state.message
                }
                // LOGOUT shows the same error view as the other failures and then also hands the
                // message to handleLogout.
                if(state.status == PaginationStatus.LOGOUT) {
                    handleLogout(state.message, true)
                }
            }

            PaginationStatus.EMPTY -> {
                searchView.setLoading(false)
                loadingView.root.visibility = View.GONE
                rvPortal.visibility = View.INVISIBLE
                emptyView.root.visibility = View.VISIBLE
                emptyView.apply {
                    icon.setImageResource(state.imageRes)
                    message.text = state.message
                }
            }

            PaginationStatus.LOADMORE,
            PaginationStatus.FAILED_LOADMORE -> {
                searchView.setLoading(false)
                loadingView.root.visibility = View.GONE
                rvPortal.visibility = View.VISIBLE
                emptyView.root.visibility = View.GONE
                // The state is submitted as the footer's single item, so the footer shows progress
                // for LOADMORE and a retry row for FAILED_LOADMORE.
                footerAdapter.submitList(mutableListOf(state))
            }
        }
    }

    override fun onAnnouncementClick(item: AnnouncementDetailResponse.Announcement) {
        // The clicked announcement is matched by id in the current results to find its portal and
        // module name; this assumes the item is still in searchResultsLiveData.
        val globalSearchItem = viewModel.searchResultsLiveData.value?.firstOrNull { it is GlobalSearchUiModel.GlobalSearchAnnouncementItem && it.announcement.id == item.id } as GlobalSearchUiModel.GlobalSearchAnnouncementItem
        // Only in across-portal mode, and only for an item whose portal name differs from
        // viewModel.portalName, is the item handed to the caller; otherwise it opens in place.
        if (viewModel.hasPendingRefresh && viewModel.portalName != globalSearchItem.portal.name) {
            val bundle = Bundle().apply {
                putBoolean("isFromGlobalSearch", true)
                val portal = globalSearchItem.portal
                putString("global_search_portal_name", portal.name)
                putString("global_search_module_name", globalSearchItem.moduleName)
                putString("global_search_portal_id", portal.id)
                putString("announcement_id", item.id)
            }
            val resultIntent = Intent()
            // The caller reads everything from the one bundle under
            // "global_search_clicked_item_details"; the "announcement_id" key tells it which kind
            // of item was clicked.
            resultIntent.putExtra("global_search_clicked_item_details", bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            val intent = Intent(this, AnnouncementDetailActivity::class.java)
            intent.putExtra("announcement_id", item.id)
            startActivity(intent)
        }
    }

    override fun onSolutionClick(solution: SolutionListResponse.Solution) {
        // As with announcements, a solution from another portal goes back to the caller, which
        // opens it after switching portals; one from this portal opens here.
        val globalSearchItem = viewModel.searchResultsLiveData.value?.firstOrNull { it is GlobalSearchUiModel.GlobalSearchSolutionItem && it.solution.id == solution.id } as GlobalSearchUiModel.GlobalSearchSolutionItem
        if (viewModel.hasPendingRefresh && viewModel.portalName != globalSearchItem.portal.name) {
            val bundle = Bundle().apply {
                putBoolean("isFromGlobalSearch", true)
                val portal = globalSearchItem.portal
                putString("global_search_portal_name", portal.name)
                putString("global_search_module_name", globalSearchItem.moduleName)
                putString("global_search_portal_id", portal.id)
                // The "solution_id" key, rather than "announcement_id", marks this bundle as a
                // solution.
                putString("solution_id", solution.id)
            }
            val resultIntent = Intent()
            resultIntent.putExtra("global_search_clicked_item_details", bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            val intent = Intent(this, SolutionDetailsActivity::class.java)
            intent.putExtra("solution_id", solution.id)
            startActivity(intent)
        }
    }

    override fun onTemplateClick(item: RequestTemplateListResponse.RequestTemplate) {
        // The template is matched by id in the current results the same way as announcements and
        // solutions.
        val globalSearchItem = viewModel.searchResultsLiveData.value?.firstOrNull { it is GlobalSearchUiModel.GlobalSearchRequestTemplateItem && it.requestTemplate.id == item.id } as GlobalSearchUiModel.GlobalSearchRequestTemplateItem
        if (viewModel.hasPendingRefresh && viewModel.portalName != globalSearchItem.portal.name) {
            // Besides the portal and module, this bundle carries what the caller needs to open a
            // create form: template name, service flag, action "create" and the template's
            // customer parcelable.
            val bundle = Bundle().apply {
                putBoolean("isFromGlobalSearch", true)
                val portal = globalSearchItem.portal
                putString("global_search_portal_name", portal.name)
                putString("global_search_module_name", globalSearchItem.moduleName)
                putString("global_search_portal_id", portal.id)
                putString("template_id", item.id)
                putString("template_name", item.name)
                putBoolean("is_service_request", item.isServiceTemplate)
                putString("action","create")
                putParcelable("msp_customer",globalSearchItem.requestTemplate.customer)
            }
            val resultIntent = Intent()
            resultIntent.putExtra("global_search_clicked_item_details", bundle)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            // A global flag chooses between the web-form and native create screens; both go
            // through resultLauncher so that OpenRequestResultCallback sees the outcome.
            if (AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm) {
                val intent = Intent(this, AddRequestWebViewActivity::class.java)
                intent.putExtra("template_id", item.id)
                intent.putExtra("action","create")
                resultLauncher.launch(intent)
            } else {
                val intent = Intent(this, AddRequestActivity::class.java)
                intent.putExtra("template_id", item.id)
                intent.putExtra("action","create")
                resultLauncher.launch(intent)
            }
        }
    }

    /**
     * Marks the "view more" row at searchedProductIndex as loading, clears its error, publishes
     * the updated list, then fetches that module's next results. For example, a
     * GlobalSearchViewMore at index 5 with isLoading=false becomes a copy with isLoading=true. For
     * an index out of range or a row of another kind, nothing is marked, but the list is still
     * published and the fetch still runs.
     */
    override fun loadMoreModuleResults(
        portal: PortalsListResponse.Portal, moduleName: String,
        selectedPortal: Int, searchedProductIndex: Int
    ) {
        val searchText = binding.searchView.query.trim().toString()
        val currentResultState: ArrayList<GlobalSearchUiModel> = viewModel.searchResults
        when (val item = currentResultState.getOrNull(searchedProductIndex)) {
            is GlobalSearchUiModel.GlobalSearchViewMore -> {
                // A "loadMore" for this item is already in progress, so ignore the click.
                if (item.isLoading) {
                    return
                }
                currentResultState[searchedProductIndex] = item.copy(isLoading = true, hasError = false)
            }
            else -> {
            }
        }
        // A new ArrayList is published instead of searchResults itself, so the value given to the
        // adapter is not the list the view model keeps changing.
        viewModel.searchResultsLiveData.value = ArrayList(currentResultState)
        // The fetch runs in viewModelScope, so it continues if the activity is recreated.
        viewModel.viewModelScope.launch {
            viewModel.getLoadMoreModuleApi(searchText, moduleName, selectedPortal, portal, searchedProductIndex)
        }
    }

    /**
     * The new portal and module choice is saved first in every case; results change only if the
     * current query has at least 3 characters and either choice differs from before.
     */
    override fun onPortalFilterSelected(portalId: String, moduleList: ArrayList<String>) {
        val isFromApi = viewModel
        val previousPortal = isFromApi.selectedPortal
        val previousModules = isFromApi.searchModules
        // find returns null when portalId matches no loaded portal; this counts as having no
        // single portal selected.
        val selectedPortal = viewModel.portals.find { it.id == portalId }
        isFromApi.selectedPortal = selectedPortal
        isFromApi.searchModules = moduleList
        val searchText = isFromApi.currentQuery
        if(searchText.length>=3){
            if(selectedPortal != previousPortal || moduleList != previousModules){
                // When only the portal changed to a real one, the loaded results are filtered to
                // that portal. For example, for query "vpn" with 3 loaded items from portal B,
                // switching to B shows those 3 without a request; with none, a fetch starts.
                if (isFromApi.selectedPortal != null && moduleList==previousModules){
                    val tempList = ArrayList<GlobalSearchUiModel>(isFromApi.searchResults).filter {
                        it.portal == isFromApi.selectedPortal
                    }
                    if (tempList.isNotEmpty()) {
                        viewModel.onSearchResultsLoaded(ArrayList(tempList), false)
                    }else{
                        isFromApi.getPortalSearchData(false)
                    }
                } else {
                    // If the portal was cleared or the modules changed, the loaded results no
                    // longer match, so the list is emptied and paging restarts at page 0.
                    viewModel.searchResults.clear()
                    viewModel.pageIndex = 0
                    viewModel.getPortalSearchData(false)
                }
            }
        }
    }
    /**
     * Handles a change to the module selection only, using the same 3-character query threshold as
     * onPortalFilterSelected.
     */
    override fun onPortalListUpdated(moduleList: ArrayList<String>) {
        val isFromApi = viewModel
        val previousModules = isFromApi.searchModules
        isFromApi.searchModules = moduleList
        val searchText = isFromApi.currentQuery
        if(searchText.length>=3){
            if (previousModules != moduleList) {
                // If modules were only removed, the loaded results are filtered by moduleName:
                // previous [Solutions, Announcements] and new [Solutions] keeps only Solutions
                // items. If any module was added, for example [Solutions, Templates], a fetch is
                // needed.
                if (previousModules.containsAll(moduleList)) {
                    val tempList = ArrayList<GlobalSearchUiModel>(isFromApi.searchResults).filter {
                        moduleList.contains(it.moduleName)
                    }
                    viewModel.onSearchResultsLoaded(ArrayList(tempList), false)
                } else {
                    viewModel.getPortalSearchData(false)

                }
            }
        }
    }
}
