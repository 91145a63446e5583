package com.calvodex.sdp.ondemand.requests.templates.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.FragmentTemplatesBinding
import com.calvodex.sdp.ondemand.requests.templates.adapter.ServiceCategoryListAdapter
import com.calvodex.sdp.ondemand.requests.templates.adapter.ServiceCategoryListAdapter.Companion.ITemplateListInteraction
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class RequestCategoryFragment: BaseFragment(R.layout.fragment_templates), ITemplateListInteraction {

    internal val viewModel by viewModels<RequestTemplateCategoryViewmodel>()
    internal val categoryAdapter = ServiceCategoryListAdapter(this)

    internal val footerAdapter = RecyclerViewFooterAdapter(true, ::retry)

    var searchQuery = ""

    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a destroyed view; every use
     * goes through a null-safe call.
     */
    internal var binding: FragmentTemplatesBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("search_query", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentTemplatesBinding.bind(view)
        viewModel.customerId = arguments?.getString("msp_customer_id")

        if (savedInstanceState != null) {
            // Restores the filter typed before the fragment was recreated, so later page loads and
            // refreshes keep using it.
            searchQuery = savedInstanceState.getString("search_query", "") ?: ""
        }

        binding?.searchView?.queryHint = getString(R.string.filter_by_keyword_hint)

        binding?.searchView?.setBackgroundResource(R.drawable.bg_filter)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.layoutManager = layoutManager

        binding?.recyclerView?.adapter = ConcatAdapter(categoryAdapter, footerAdapter)
        binding?.recyclerView?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun hasMorePages(): Boolean {
                return !viewModel.isLastPage
            }

            override fun isLoading(): Boolean {
                return viewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                        viewModel.networkState.value?.status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                // The next page starts one past the items already shown, so with 20 categories
                // listed the request starts at 21.
                viewModel.getServiceCatalogData(searchQuery, categoryAdapter.itemCount+1, true)
            }
        })

        viewModel.networkState.observe(viewLifecycleOwner, {
            handleNetworkState(it)
        })

        viewModel.categories.observe(viewLifecycleOwner) {
            categoryAdapter.submitList(it)
            getShimmerEffect(categoryAdapter.currentList.isEmpty())
        }


        binding?.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The search view collapses before the query is applied, so the list reloads with
                // the search field closed.
                binding?.searchView?.onActionViewCollapsed()
                onTextEntered(query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing the text resets the filter right away, while non-empty text is applied
                // only on submit.
                if(newText.isNullOrBlank()) {
                    onTextEntered(null)
                }
                return true
            }
        })

        binding?.refreshLayout?.setOnRefreshListener {
            refresh()
        }

        // Load the first page only when nothing has been loaded yet.
        if (viewModel.networkState.value == null) {
            viewModel.getServiceCatalogData(searchQuery, 1, false)
        }

    }

    override fun onItemClick(serviceCategory: ServiceCategories) {
        val count = arguments?.getInt(NAV_COUNT)
        // The trail is closed only when this screen is reached as the third step of navigation.
        if (count == 3) {
            Trail.getInstance().setEndScreenName("request_templates_list")
            Trail.getInstance().finalizeTrail()
        }
        val args = Bundle()
        // The customer id is passed on so the template list loads data for the same customer.
        args.putString("msp_customer_id", viewModel.customerId)
        val destination = RequestTemplateListFragment()
        destination.arguments = args
        findNavProvider().push(destination)

    }

    private fun handleNetworkState(paginationNetworkState: PaginationNetworkState) {
        when (paginationNetworkState.status) {
            PaginationStatus.RUNNING -> {
                footerAdapter.showError(false)
                footerAdapter.showLoading(true, binding)
                // A pull-to-refresh already shows its own spinner, so the shimmer appears only for
                // a load the user did not start by swiping.
                getShimmerEffect(!binding?.refreshLayout?.isRefreshing!!)
            }

            PaginationStatus.LOADMORE -> {
                footerAdapter.showError(false)
                footerAdapter.showLoading(true, binding)
            }

            PaginationStatus.SUCCESS -> {
                footerAdapter.showError(false)
                footerAdapter.showLoading(false, binding)
                // Until the last page arrives the footer keeps its loading row, which marks that
                // more items can still be loaded by scrolling.
                if (!viewModel.isLastPage) {
                    footerAdapter.showLoading(true, binding)
                }
            }

            PaginationStatus.FAILED,
            PaginationStatus.ENDOFLIST,
            PaginationStatus.NOCONNECTION,
            PaginationStatus.TIMEOUT,
            PaginationStatus.UNKNOWNHOST,
            PaginationStatus.ERROR -> {

                // With nothing listed, the error replaces the whole list with the empty state;
                // once items are shown, the list stays and the error goes to the footer.
                if (categoryAdapter.itemCount <= 0) {
                    showEmptyState()
                    // Only a failure that carries a message swaps in the generic title and hides
                    // the list; without one the empty state keeps its default text.
                    if (paginationNetworkState?.message != null) {
                        emptyStateBinding?.tvTitle?.text =
                            getString(R.string.something_went_wrong)
                        binding?.recyclerView?.visibility = View.GONE
                        emptyStateBinding?.tvDesc?.text = paginationNetworkState.message
                    }
                } else {
                    handleOtherErrors(paginationNetworkState)
                }
            }
            else -> {}
        }
    }


    private fun handleOtherErrors(paginationNetworkState: PaginationNetworkState) {
        handleCommonNetworkErrors(paginationNetworkState)
        footerAdapter.setPaginationNetworkState(paginationNetworkState)
        footerAdapter.showLoading(view = binding)
    }

    override fun refresh() {
        viewModel.refresh(searchQuery)
        getShimmerEffect(categoryAdapter.currentList.isEmpty())
    }

    /**
     * Applies the entered search text and reloads the list.
     */
    private fun onTextEntered(text: String?) {
        if (text.isNullOrBlank()) {
            searchQuery = ""
            binding?.searchView?.isIconified = true
            binding?.searchView?.clearFocus()
        } else {
            searchQuery = text
        }
        viewModel.refresh(searchQuery)
    }

    private fun retry() {
        // Retry asks again for the page that failed, starting after the items already loaded.
        viewModel.getServiceCatalogData(searchQuery, categoryAdapter.itemCount+1, true)
    }

}
