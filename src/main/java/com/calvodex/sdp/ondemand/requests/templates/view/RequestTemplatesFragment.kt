/*
 * Shows a searchable, paginated list of request templates backed by RequestTemplateViewModel.
 * onCreate copies the arguments set by newInstance into the view model. onViewCreated then wires
 * up a RecyclerView that joins the template rows with a footer row, a scroll listener that asks
 * for more items, a search box and pull-to-refresh. Two LiveData observers drive the screen:
 * networkState switches between full-screen loading, footer progress and an error message, while
 * templates fills the list. The text in searchQuery survives recreation through the saved state
 * and is passed on every fetch.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.FragmentTemplatesBinding
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class RequestTemplatesFragment :
    BaseFragment(R.layout.fragment_templates),
    TemplateListAdapter.ITemplateListInteraction {

    /**
     * Scoped to this fragment, so the view model and its loaded state outlive view recreation and
     * configuration changes.
     */
    private val viewModelDelegate: RequestTemplateViewModel by viewModels()
    internal val viewModel
        get() = viewModelDelegate

    internal val templateListAdapter =
        TemplateListAdapter(this)

    /**
     * The footer's callback restarts loading from 1 with the current query and false as the last
     * argument, as the search box does.
     */
    internal val footerAdapter =
        RecyclerViewFooterAdapter(true) {
            viewModel.getIncidentTemplates(
                searchQuery, 1, false
            )
        }

    /**
     * Lazy so the combined adapter is built once, with the footer row always placed after the
     * template rows.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(templateListAdapter, footerAdapter)
    }

    internal var searchQuery = ""
    var fragmentInterface: IRequestTemplatesFragmentInterface? = null
    internal var binding: FragmentTemplatesBinding? = null
    /**
     * Clicks from the adapter reach this fragment first and are forwarded here; while this is
     * null, clicks are dropped.
     */
    var templateInteraction: TemplateListAdapter.ITemplateListInteraction? = null

    /**
     * The argument keys must match those written in newInstance. A missing flag counts as false,
     * and a missing customer id becomes an empty currentQuery.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.hasCategoryFilter =
            arguments?.getBoolean("is_service_categroy") ?: false
        viewModel.categoryId =
            arguments?.getString("service_category_id")
        viewModel.currentQuery = arguments?.getString("msp_customer_id") ?: ""
    }

    /**
     * The adapters are fields and outlive the view, so they are detached from the RecyclerView
     * before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.recyclerView?.adapter = null
        binding = null
    }


    override fun onTemplateClick(template: RequestTemplateListResponse.RequestTemplate) {
        templateInteraction?.onTemplateClick(template)
    }
    /**
     * The saved query is read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("search_query", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentTemplatesBinding.bind(view)
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("search_query", "") ?: ""
        }
        binding!!.searchView.queryHint = getString(R.string.search_templates)
        binding!!.searchView.setBackgroundResource(R.drawable.bg_search_default)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding!!.recyclerView.apply {
            this.layoutManager = layoutManager
            this.adapter = concatAdapter
        }
        // isLoading reports true while a request is RUNNING or LOADMORE. loadNextPage passes the
        // adapter's item count plus one, so with 20 rows shown it asks for 21, with true as the
        // last argument.
        val scrollListener = object : PaginationScrollListener(layoutManager) {
            override fun hasMorePages(): Boolean {
                return !viewModel.isLastPage
            }

            override fun isLoading(): Boolean {
                return viewModel.networkState.value?.status == PaginationStatus.RUNNING
                        || viewModel.networkState.value?.status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                viewModel.getIncidentTemplates(searchQuery, templateListAdapter.itemCount + 1, true)
            }
        }
        binding!!.recyclerView.addOnScrollListener(scrollListener)
        viewModel.networkState.observe(viewLifecycleOwner) {
            // The footer gets the state as a one-element list, so it can show progress or a retry.
            when (it.status) {
                PaginationStatus.SUCCESS -> {
                    binding?.loadingLayout?.root?.isVisible = false
                    binding?.emptyMessage?.root?.isVisible = false
                    binding?.recyclerView?.isVisible = templateListAdapter.itemCount != 0
                    binding?.refreshLayout?.isRefreshing = false
                    footerAdapter.submitList(mutableListOf(it))
                }
                PaginationStatus.RUNNING -> {
                    // Only the first load, with no templates yet, takes over the screen; later
                    // loads show progress in the footer instead.
                    if (viewModel.templates.value.isNullOrEmpty()) {
                        binding?.loadingLayout?.root?.isVisible = true
                        binding?.loadingLayout?.animationView?.playAnimation()
                        binding?.recyclerView?.isVisible = false
                        binding?.emptyMessage?.root?.isVisible = false
                    } else
                        footerAdapter.submitList(mutableListOf(it))
                }
                PaginationStatus.LOADMORE -> footerAdapter.submitList(mutableListOf(it))
                else -> {
                    binding?.apply {
                        loadingLayout.root.isVisible = false
                        refreshLayout.isRefreshing = false
                        loadingLayout.animationView.cancelAnimation()
                        recyclerView.isVisible = false
                        emptyMessage.message.text =
                            it.message
                                ?: getString(R.string.something_went_wrong)
                        emptyMessage.root.isVisible = true
                    }
                }
            }
        }

        // Each new list goes to the adapter and hides every loading and empty indicator. The list
        // is shown only when the adapter reports at least one item.
        viewModel.templates.observe(viewLifecycleOwner) {
            templateListAdapter.submitList(it)
            binding?.recyclerView?.isVisible = templateListAdapter.itemCount != 0
            templateListAdapter.notifyDataSetChanged()
            binding?.apply {
                loadingLayout.root.isVisible = false
                refreshLayout.isRefreshing = false
                loadingLayout.animationView.cancelAnimation()
                emptyMessage.root.isVisible = false

            }
        }

        // Null text is ignored. A query equal to the current one sends no request. A new query
        // fetches again from 1 before it is stored.
        binding!!.searchView.onQueryTextListener = { newText ->
            run {
                if (newText == null) {
                    return@run
                }
                if (newText != searchQuery) {
                    viewModel.getIncidentTemplates(
                        newText,
                        1, false
                    )
                    searchQuery = newText
                }
            }
        }

        // The refresh spinner stops only when a later network or templates update arrives. With no
        // fragmentInterface set, pulling does nothing more.
        binding!!.refreshLayout.setOnRefreshListener {
            fragmentInterface?.onRetry()
        }

        // A null state means nothing has been requested yet. After recreation the retained view
        // model already has a state, so no duplicate first fetch is made.
        if (viewModel.networkState.value == null)
            viewModel.getIncidentTemplates(searchQuery, 1, false)
    }

    interface IRequestTemplatesFragmentInterface {
        fun onRetry()
    }

    companion object {
        /**
         * Packs the three values under the keys that onCreate reads. A null categoryId or
         * mspCustomerId is stored as null.
         */
        fun newInstance(
            categoryId: String?,
            mspCustomerId: String?,
            isServiceCategroy: Boolean
        ): RequestTemplatesFragment {
            return RequestTemplatesFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_service_categroy", isServiceCategroy)
                    putString("service_category_id", categoryId)
                    putString("msp_customer_id", mspCustomerId)
                }
            }
        }
    }

}
