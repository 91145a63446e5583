/*
 * Shows a paged, searchable list of asset audits for the current customer, with a filter chosen by
 * stepping through a fixed list of audit types. The activity keeps the screen state: which flipper
 * child is showing (0 is the list, 1 is search) and the filter position. The view model holds the
 * query, the filter, the paging counters and the pagination state. Every filter change, query
 * change or customer change does the same thing: it clears the list, sets the new criteria on the
 * view model and fetches page 1. The view model then reports a PaginationStatus, and the observer
 * here maps each status onto the loading, list, empty and footer views.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.fentetro.adapter.TechnicianFenteTroListAdapter
import com.calvodex.sdp.ondemand.asset.fentetro.viewmodel.TechnicianAssetAuditsViewModel
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.databinding.LayoutFenteTroListBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * Lists asset audits with search, filter switching and pagination.
 */
class TechnicianAssetAuditsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    TechnicianFenteTroListAdapter.FenteTroListInteraction {

    /**
     * The viewModels() delegate keeps the same instance across configuration changes, so its
     * pagination state and paging counters survive rotation. The check before the first fetch
     * relies on this.
     */
    val viewModel: TechnicianAssetAuditsViewModel by viewModels()
    lateinit var binding: LayoutFenteTroListBinding

    // Flipper child: 0 shows the list, 1 shows the search view
    internal var displayedChild = 0
    private val auditListAdapter by lazy {
        TechnicianFenteTroListAdapter(this)
    }
    /**
     * The footer's retry action asks for the next page, starting at the number of loaded items
     * plus one. With 20 audits shown, it fetches from index 21. The lambda reaches the lazy list
     * adapter only when it runs, so building the footer first is harmless.
     */
    private val footerAdapter = RecyclerViewFooterAdapter(true) {
        loadAuditPage((auditListAdapter.itemCount + 1), true)
    }
    /**
     * The footer comes after the audit rows, so its loading or retry row always sits at the bottom
     * of the list.
     */
    private val concatAdapter by lazy {
        androidx.recyclerview.widget.ConcatAdapter(auditListAdapter, footerAdapter)
    }

    var selectedFilterPosition = DEFAULT_POSITION

    /**
     * Reads the value array at the same index that the label array asset_audit_type uses for the
     * hint. Both arrays must line up, and the position must stay inside their bounds.
     */
    internal val selectedFilter: String
        get() = applicationContext.resources.getStringArray(R.array.asset_audit_type_values)[selectedFilterPosition]

    companion object {
        const val DEFAULT_POSITION = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            LayoutFenteTroListBinding.inflate(layoutInflater)
        onBackPressedDispatcher.addCallback(onBackPressedCallback)
        binding.swipeRefresh.setOnRefreshListener(this)
        setContentView(binding.root)
        // Disabling the button for 500 ms ignores a quick second tap. The left, right and customer
        // buttons do the same.
        binding.actionButton.setOnClickListener {
            it.isEnabled = false
            it.postDelayed({
                it.isEnabled = true
            }, 500)
            binding.searchView.activateSearchView()
            displayedChild = 1
            binding.flipper.displayedChild = displayedChild
        }
        binding.searchView.setOnBackClickListener {
            binding.searchView.activateSearchView()
            displayedChild = 0
            binding.flipper.displayedChild = displayedChild
        }
        // With an empty query, closing returns to the list. Otherwise the search view stays open
        // and the list state is cleared.
        binding.searchView.setOnCloseClickListener {
            if (TextUtils.isEmpty(binding.searchView.getQueryText())) {
                binding.searchView.activateSearchView()
                displayedChild = 0
                binding.flipper.displayedChild = displayedChild
            } else {
                displayedChild = 1
                binding.flipper.displayedChild = displayedChild
                resetState()
            }
        }

        // The hint uses the label for the initial filter position, taken from saved state when
        // present.
        selectedFilterPosition = savedInstanceState?.getInt("selected_search_filter_position", DEFAULT_POSITION) ?: DEFAULT_POSITION
        // The label at the restored position is inserted into the string_search_by format to build
        // the hint.
        val searchHint: String = resources.getStringArray(R.array.asset_audit_type)[selectedFilterPosition]
        val hint = getString(R.string.string_search_by)
        val finalSearchHint = java.lang.String.format(hint, searchHint)
        binding.searchView.queryHint = finalSearchHint
        // The view model's filter is set before any fetch, so the first request uses the restored
        // filter.
        viewModel.searchFilter = selectedFilter
        viewModel.paginationStateLiveData.observe(this) { resource ->
            when (resource?.status) {
                PaginationStatus.RUNNING -> {
                    // A first load that is not from search covers the list with the full loading
                    // layout, unless the swipe spinner already shows progress. A search load shows
                    // the search view's own spinner, and also the swipe spinner if the list child
                    // is showing.
                    if (!resource.isFromSearch) {
                        if (!binding.swipeRefresh.isRefreshing) {
                            binding.loadingLayout.root.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                        }
                    } else {
                        binding.searchView.setLoading(true)
                        if (binding.flipper.displayedChild == 0) {
                            binding.swipeRefresh.isRefreshing = true
                        }
                    }
                    binding.emptyLayout.root.visibility = View.GONE
                }

                PaginationStatus.FAILED -> {
                    binding.searchView.setLoading(false)
                    binding.swipeRefresh.isRefreshing = false
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    showErrorMessage(resource.message, true)
                }

                PaginationStatus.SUCCESS -> {
                    binding.searchView.setLoading(false)
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.swipeRefresh.isRefreshing = false
                    binding.loadingLayout.root.visibility = View.GONE
                    // On success, the empty view is hidden and the state is handed to the footer
                    // row.
                    resource.updateEmptyView(
                        binding.emptyLayout.root,
                        View.GONE,
                        footerAdapter
                    )
                }

                // Loading more pages never touches the swipe spinner, because it is only used for
                // page-1 loads.
                PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    binding.searchView.setLoading(false)
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.loadingLayout.root.visibility = View.GONE
                    resource.updateEmptyView(
                        binding.emptyLayout.root,
                        View.GONE,
                        footerAdapter
                    )
                }

                // Empty results, no network and logout all use the same empty layout. Its message
                // and icon come from the reported state.
                PaginationStatus.EMPTY, PaginationStatus.NO_NETWORK, PaginationStatus.LOGOUT -> {
                    binding.emptyLayout.root.visibility = View.VISIBLE
                    binding.searchView.setLoading(false)
                    binding.swipeRefresh.isRefreshing = false
                    binding.loadingLayout.root.visibility = View.GONE
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyLayout.message.text = resource.message
                    binding.emptyLayout.icon.setImageResource(resource.imageRes)
                }

                else -> {}
            }
        }
        viewModel.auditsLiveData.observe(this) { pagedList ->
            auditListAdapter.submitList(pagedList)
        }
        // LiveData delivers the current customer as soon as the observer becomes active, so this
        // can also run on start. Each delivery resets the customer data in the view model and
        // fetches page 1.
        AppDelegate.getInstance().customerLiveData.observe(this) { customer ->
            binding.customerView.bindCustomer(customer)
            viewModel.onCustomerChange()
            loadAuditPage(1, false)
        }
        // The customer view is shown only when MSP access is available. Otherwise it is hidden.
        if (MspUtils.isMspAccessible()) {
            binding.customerView.visibility = View.VISIBLE
            binding.customerView.bindCustomer(AppDelegate.getInstance().customer)
        } else {
            binding.customerView.visibility = View.GONE
        }
        binding.leftButton.setOnClickListener {
            binding.leftButton.isEnabled = false
            binding.leftButton.postDelayed(
                { binding.leftButton.isEnabled = true },
                500
            )
            binding.searchView.clearQuery()
            val primaryColor = ContextCompat.getColor(
                this,
                R.color.gray_b0
            )
            // Steps back through the filters and wraps from the first to the last. With three
            // types, 0 becomes 2 and 1 becomes 0.
            if (selectedFilterPosition == 0) {
                selectedFilterPosition = resources.getStringArray(R.array.asset_audit_type)
                    .size - 1
                binding.leftButton.setColorFilter(primaryColor)
            } else {
                selectedFilterPosition--
            }
            // After the step, the left arrow is greyed only at position 0. The right arrow is
            // cleared because a step left never leaves the position at the end.
            if (selectedFilterPosition == 0)
                binding.leftButton.setColorFilter(primaryColor)
            else
                binding.leftButton.clearColorFilter()
            binding.rightButton.clearColorFilter()
            binding.searchView.queryHint = (

                java.lang.String.format(
                    getString(R.string.string_search_by),
                    resources.getStringArray(R.array.asset_audit_type)[selectedFilterPosition]
                )
            )
            // The list is cleared before the new filter is set, and the fetch of page 1 comes
            // last, so rows from the old filter are not kept.
            resetState()
            viewModel.lastId = null
            viewModel.searchFilter = selectedFilter
            loadAuditPage(1, false)
        }
        binding.rightButton.setOnClickListener {
            binding.rightButton.isEnabled = false
            binding.rightButton.postDelayed(
                { binding.rightButton.isEnabled = true },
                500
            )
            binding.searchView.clearQuery()
            val primaryColor = ContextCompat.getColor(
                this,
                R.color.gray_b0
            )

            // Steps forward and wraps from the last filter to the first. With three types, 2
            // becomes 0 and 0 becomes 1.
            if (selectedFilterPosition == resources.getStringArray(
                    R.array.asset_audit_type
                ).size - 1
            ) {
                selectedFilterPosition = 0
                binding.rightButton.setColorFilter(primaryColor)
            } else {
                selectedFilterPosition++
            }
            // The right arrow is greyed only at the last position. The left arrow is cleared
            // because the position is then past 0 or has just wrapped there.
            if (selectedFilterPosition == resources.getStringArray(
                    R.array.asset_audit_type
                ).size - 1
            )
                binding.rightButton.setColorFilter(primaryColor)
            else
                binding.rightButton.clearColorFilter()
            binding.leftButton.clearColorFilter()

            binding.searchView.queryHint = (
                java.lang.String.format(
                    getString(R.string.string_search_by),
                    resources.getStringArray(R.array.asset_audit_type)[selectedFilterPosition]
                )
            )
            resetState()
            viewModel.lastId = null
            viewModel.searchFilter = selectedFilter
            loadAuditPage(1, false)
        }

        binding.customerView.setOnClickListener {
            binding.customerView.isEnabled = false
            binding.customerView.postDelayed(
                { binding.customerView.isEnabled = true },
                500
            )
            // The customer is chosen in the chooser sheet, as on the other MSP lists.
            CustomerChooserBottomSheetFragment.newInstance(null, true)
                .show(supportFragmentManager, "customer_bottom_sheet_tag")
        }

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = concatAdapter
        binding.recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                // While a first load or a load-more is running, the listener does not ask for
                // another page. This stops repeated requests during a fast scroll.
                return viewModel.paginationStateLiveData.value?.status == PaginationStatus.RUNNING ||
                        viewModel.paginationStateLiveData.value?.status == PaginationStatus.LOADMORE
            }

            // The view model turns this off once a page shows there is nothing more. Resetting the
            // list turns it back on.
            override fun hasMorePages(): Boolean {
                return viewModel.hasMoreRows
            }

            override fun loadNextPage() {
                loadAuditPage((auditListAdapter.itemCount + 1), true)
            }

        })
        // A null query is stored as an empty string. Each new query clears the list and fetches
        // from page 1.
        binding.searchView.setOnQueryTextListener { text ->
            viewModel.searchQuery = text.orEmpty()
            resetState()
            viewModel.lastId = null
            loadAuditPage(1, false)
        }
        // Fetches only on the first creation, when the view model has no pagination state yet.
        // After rotation, the retained list is shown as it is.
        if (viewModel.paginationStateLiveData.value == null) {
            loadAuditPage(0, false)
        }
    }

    /**
     * Clears the rows and paging counters so the next fetch starts fresh. Setting hasMoreRows back
     * to true lets scrolling request pages again. postValue delivers the null state later on the
     * main thread, and the observer ignores a null status.
     */
    private fun resetState() {
        auditListAdapter.submitList(null)
        viewModel.itemCount = 0
        viewModel.lastId = null
        viewModel.hasMoreRows = true
        viewModel.paginationStateLiveData.postValue(null)
    }


    /**
     * Back is always intercepted. On the list it closes the activity. On search it clears the
     * query and returns to the list.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when (displayedChild) {
                0 -> {
                    finish()
                }

                1 -> {
                    binding.searchView.clearQuery()
                    displayedChild = 0
                    binding.flipper.displayedChild = displayedChild
                }
            }

        }
    }

    /**
     * A pull to refresh fetches page 1 without clearing the list first, so the current rows stay
     * visible until the new page arrives.
     */
    override fun onRefresh() {
        loadAuditPage(1, false)
    }

    fun loadAuditPage(startIndex: Int, isLoadMore: Boolean) {
        // A load counts as a search whenever the search child is showing. This decides which
        // spinner the observer uses.
        val isFromSearch = binding.flipper.displayedChild == 1
        viewModel.fetchAuditList(
            viewModel.searchQuery, startIndex,
            selectedFilter, isLoadMore, isFromSearch
        )
    }

    /**
     * These keys are read back in onCreate for the filter and in onRestoreInstanceState for the
     * flipper child.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("displayed_child", displayedChild)
        outState.putInt("selected_search_filter_position", selectedFilterPosition)
        super.onSaveInstanceState(outState)

    }

    /**
     * This runs after onCreate, so it puts back the flipper child that onCreate left at 0. It also
     * restores the filter position, but the hint and the view model's filter were already set from
     * the same saved value.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        binding.flipper.displayedChild = savedInstanceState.getInt("displayed_child", 0)
        displayedChild = savedInstanceState.getInt("displayed_child", 0)
        selectedFilterPosition =
            savedInstanceState.getInt("selected_search_filter_position")
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Opens the detail screen for the tapped audit, passing its id under asset_audit_id.
     */
    override fun onAuditClick(fenteTroId: String) {
        val intent = Intent(
            this,
            FenteTroDetailActivity::class.java
        )
        intent.putExtra("asset_audit_id", fenteTroId)
        startActivity(intent)
    }

    /** Shows the list state in the footer and sets the empty view's visibility. */
    private fun com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState.updateEmptyView(
        emptyView: View,
        visibility: Int,
        footer: RecyclerViewFooterAdapter
    ) {
        // The footer always gets a one-item list holding the current state, which it uses to show
        // its loading or retry row.
        emptyView.visibility = visibility
        footer.submitList(mutableListOf(this))
    }
}
