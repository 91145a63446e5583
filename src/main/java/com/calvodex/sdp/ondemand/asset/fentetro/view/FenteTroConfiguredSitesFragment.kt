/*
 * Lists the sites configured for one audit in pages, with a search bar and pull-to-refresh, for
 * the audit whose id arrives in the "asset_audit_id" argument. Every load goes through loadSites
 * to the view model shared with the activity. The fragment then renders configuredSitesState as a
 * loading page, the list with its footer, a logout dialog or an empty page. It observes
 * configuredSites through ConfiguredSitesCallback. Next pages start one past the rows already
 * shown, and scrolling asks for them only while no load is running and the view model reports more
 * rows.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.AuditSiteListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.ISiteClickListener
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroDetailResponse
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.FenteTroDetailViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutFenteTroListBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * The site-configuration tab of an audit: the sites configured for it, searchable by site name
 * and paged. It shares the audit's view model with its activity. A site opens its site detail;
 * coming back with RESULT_OK reloads the list and tells the activity through dependencies.
 */
class FenteTroConfiguredSitesFragment : BaseFragment(R.layout.layout_fente_tro_list),
    SwipeRefreshLayout.OnRefreshListener, ISiteClickListener {

    lateinit var binding: LayoutFenteTroListBinding
    /**
     * Scoped to the activity, so this tab reads the same audit details, search query and paging
     * flags as the activity and its other tab.
     */
    val viewModel: FenteTroDetailViewModel by activityViewModels()
    /**
     * Read from the arguments in onCreate; a missing id fails there with IllegalStateException,
     * before any view is set up.
     */
    lateinit var fenteTroId: String

    /** Set by the activity (FenteTroFragmentAttachListener); called with true after a site changed. */
    var dependencies: ((Any?) -> Unit)? = null

    val siteListAdapter = AuditSiteListAdapter(this)
    /**
     * The footer's action asks for the page after the rows shown: with 20 sites in the adapter it
     * loads from start index 21.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadSites(siteListAdapter.itemCount + 1, true)
    }

    /**
     * Registered while the fragment is being constructed, before it is started, which
     * registerForActivityResult requires.
     */
    private val siteDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FenteTroResultCallback(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fenteTroId = requireArguments().getString("asset_audit_id")
            ?: throw IllegalStateException("Asset Audit ID cannot be null")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = LayoutFenteTroListBinding.bind(view)
        binding.leftButton.visibility = View.GONE
        binding.rightButton.visibility = View.GONE
        binding.actionButton.visibility = View.GONE
        binding.customerView.visibility = View.GONE
        // With the filter bar's buttons and the search button gone, the flipper shows its search bar (child 1).
        binding.flipper.displayedChild = 1
        binding.searchView.queryHint = getString(R.string.search)
        // The same ConfiguredSitesCallback class serves here as the query listener (kind 0) and
        // below as the sites observer (kind 1).
        binding.searchView.setOnQueryTextListener(ConfiguredSitesCallback(this, 0))
        binding.swipeRefresh.setOnRefreshListener(this)
        binding.emptyLayout.button.setOnClickListener(FenteTroClickListener(this, 0))

        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = ConcatAdapter(siteListAdapter, footerAdapter)
        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            // Blocks scroll-triggered loads while a first page or a next page is in flight, so one
            // scroll burst cannot ask for the same page twice.
            override fun isLoading(): Boolean {
                val status = viewModel.configuredSitesState.value?.status
                return status == PaginationStatus.RUNNING || status == PaginationStatus.LOADMORE
            }

            override fun hasMorePages(): Boolean = viewModel.hasMoreRows

            override fun loadNextPage() {
                loadSites(siteListAdapter.itemCount + 1, true)
            }
        })

        viewModel.configuredSites.observe(viewLifecycleOwner, ConfiguredSitesCallback(this, 1))
        viewModel.configuredSitesState.observe(viewLifecycleOwner) { state ->
            when (state?.status) {
                null -> {}
                PaginationStatus.RUNNING -> {
                    // When the user pulled to refresh, the swipe spinner already shows progress,
                    // so the full-screen loader stays hidden.
                    if (!binding.swipeRefresh.isRefreshing) binding.loadingLayout.root.visibility = View.VISIBLE
                    binding.emptyLayout.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                }
                PaginationStatus.SUCCESS, PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.emptyLayout.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    // The footer gets the state as a one-item list, so it can render the current
                    // paging state below the last row.
                    footerAdapter.submitList(mutableListOf(state))
                }
                PaginationStatus.LOGOUT -> {
                    binding.swipeRefresh.isRefreshing = false
                    showLogoutDialog(state.message)
                }
                else -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyLayout.root.visibility = View.VISIBLE
                    binding.emptyLayout.icon.setImageResource(state.imageRes)
                    binding.emptyLayout.message.text = state.message
                }
            }
        }

        // The view model outlives the view, so the first page is fetched only once.
        if (viewModel.configuredSitesState.value == null) {
            loadSites(1, false)
        }
    }

    /**
     * The search text and field come from the view model rather than the search bar, so a refresh
     * and each next page keep the current filter; the last argument is true only when a query is
     * set.
     */
    fun loadSites(startIndex: Int, isLoadMore: Boolean) {
        viewModel.getConfiguredSitesForAudit(
            fenteTroId, startIndex, viewModel.searchQuery, viewModel.siteNameField, isLoadMore,
            viewModel.searchQuery.isNotEmpty()
        )
    }

    override fun onRefresh() {
        // Starts again at index 1 with isLoadMore false, the same call as the first load.
        loadSites(1, false)
    }

    override fun onSiteClick(siteId: String) {
        // A safe cast: while the details are not loaded or hold another type, the site opens with
        // asset search not allowed.
        val audit = viewModel.technicianFenteTro.value as? FenteTroDetailResponse.TechnicianFenteTro
        val intent = Intent(requireContext(), FenteTroSiteDetailActivity::class.java)
            .putExtra("asset_audit_id", fenteTroId)
            .putExtra("asset_audit_site_configuration_id", siteId)
            .putExtra("is_search_assets_allowed", audit?.searchAllowedInMobile == true)
        siteDetailLauncher.launch(intent)
    }
}
