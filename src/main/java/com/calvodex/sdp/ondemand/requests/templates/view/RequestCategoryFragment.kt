/*
 * Shows a searchable, paginated list of service categories and opens the template list of the
 * category the user taps. Every load goes through the view model's getServiceCatalogData with the
 * current searchQuery, whether it comes from first display, scrolling, footer retry, swipe refresh
 * or a new search. The view model publishes categories, which feed categoryAdapter, and
 * networkState, which drives the loading animation, footer, empty message and refresh spinner.
 * binding exists only between onViewCreated and onDestroyView. searchQuery is carried across
 * recreation through the saved state.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.FragmentTemplatesBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.templates.adapter.ServiceCategoryListAdapter
import com.calvodex.sdp.ondemand.requests.templates.adapter.ServiceCategoryListAdapter.Companion.ITemplateListInteraction
import com.calvodex.sdp.ondemand.requests.templates.viewmodel.RequestTemplateCategoryViewmodel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class RequestCategoryFragment: BaseFragment(R.layout.fragment_templates), ITemplateListInteraction {

    /**
     * viewModels ties the view model to the fragment rather than to its view, so loaded data and
     * networkState survive view recreation and configuration changes.
     */
    internal val viewModel by viewModels<RequestTemplateCategoryViewmodel>()
    /**
     * Created once per fragment instance and reused by every view it creates; this fragment is
     * passed as the ITemplateListInteraction listener.
     */
    internal val categoryAdapter = ServiceCategoryListAdapter(this)

    internal val footerAdapter = RecyclerViewFooterAdapter(true, ::retry)

    /**
     * An empty string means no filter; every load call reads this value.
     */
    var searchQuery = ""

    /**
     * Null outside the view's lifetime, which is why every access goes through ?. calls.
     */
    internal var binding: FragmentTemplatesBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters are fragment fields that outlive the view, so the RecyclerView's reference
        // to them is cleared before the view is dropped.
        binding?.recyclerView?.adapter = null
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This key must match the one read back in onViewCreated.
        outState.putString("search_query", searchQuery)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentTemplatesBinding.bind(view)
        viewModel.customerId = arguments?.getString("msp_customer_id")

        if (savedInstanceState != null) {
            // Restored before any load is issued, so the first request and later scroll loads use
            // the saved filter.
            searchQuery = savedInstanceState.getString("search_query", "") ?: ""
        }

        binding?.searchView?.queryHint = getString(R.string.filter_by_keyword_hint)

        binding?.searchView?.setBackgroundResource(R.drawable.bg_filter)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.layoutManager = layoutManager

        // Categories come first and the footer row after them, so categoryAdapter.itemCount never
        // counts the footer.
        binding?.recyclerView?.adapter = ConcatAdapter(categoryAdapter, footerAdapter)
        binding?.recyclerView?.addOnScrollListener(object :
            PaginationScrollListener(layoutManager) {
            override fun hasMorePages(): Boolean {
                return !viewModel.isLastPage
            }

            override fun isLoading(): Boolean {
                // Returning true while a first-page or load-more request is in flight stops
                // scrolling from issuing a second request.
                return viewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                        viewModel.networkState.value?.status == PaginationStatus.LOADMORE
            }

            override fun loadNextPage() {
                // Passes one more than the categories shown: with 20 loaded the request gets 21,
                // matching the 1 used for the first load.
                viewModel.getServiceCatalogData(searchQuery, categoryAdapter.itemCount+1, true)
            }
        })

        viewModel.networkState.observe(viewLifecycleOwner, {
            handleNetworkState(it)
        })

        viewModel.categories.observe(viewLifecycleOwner) {
            categoryAdapter.submitList(it)
            // An empty list brings up the loading animation; a later SUCCESS or failure state
            // hides it.
            getShimmerEffect(categoryAdapter.currentList.isEmpty())
        }


        // SDPSearchView reports each query change through one callback; unchanged text is skipped.
        binding?.searchView?.onQueryTextListener = { newText ->
            if (newText.orEmpty() != searchQuery) {
                onTextEntered(newText)
            }
        }

        binding?.refreshLayout?.setOnRefreshListener {
            refresh()
        }

        // Load the first page only when nothing has been loaded yet.
        if (viewModel.networkState.value == null) {
            // After view recreation the retained view model already has a state, so its list is
            // delivered again by the observer instead of being reloaded.
            viewModel.getServiceCatalogData(searchQuery, 1, false)
        }

    }

    fun onItemClick(serviceCategory: RequestListResponse.Request.ServiceCategory) {
        val activity = activity as ChooseTemplateActivity
        val destination =
            RequestTemplatesFragment.newInstance(serviceCategory.id, viewModel.customerId, true)
        // The cast and handler!! require a ChooseTemplateActivity host with a non-null handler,
        // otherwise this throws; the replacement runs later on that handler rather than inside the
        // click.
        activity.handler!!.post(FragmentReplaceRunnable(activity, destination, true))

    }

    private fun handleNetworkState(paginationNetworkState: PaginationNetworkState) {
        when (paginationNetworkState.status) {
            PaginationStatus.RUNNING -> {
                footerAdapter.setRunning(true)
                // During a swipe refresh the refresh spinner already shows progress, so the
                // full-screen animation is suppressed.
                getShimmerEffect(!binding?.refreshLayout?.isRefreshing!!)
            }

            PaginationStatus.LOADMORE -> {
                footerAdapter.setRunning(true)
            }

            PaginationStatus.SUCCESS -> {
                getShimmerEffect(false)
                binding?.recyclerView?.visibility = View.VISIBLE
                binding?.refreshLayout?.isRefreshing = false
                // The footer keeps its spinner only while more pages remain.
                footerAdapter.setRunning(!viewModel.isLastPage)
            }

            PaginationStatus.FAILED,
            PaginationStatus.FAILED_LOADMORE,
            PaginationStatus.NO_NETWORK,
            PaginationStatus.EMPTY,
            PaginationStatus.LOGOUT -> {
                getShimmerEffect(false)
                binding?.refreshLayout?.isRefreshing = false

                // With nothing on screen the failure uses the empty-message view; with items
                // already shown the list stays and the footer reports the error.
                if (categoryAdapter.itemCount <= 0) {
                    binding?.emptyMessage?.root?.isVisible = true
                    // Set first as the default and overwritten below when the state carries a
                    // message.
                    binding?.emptyMessage?.message?.text = getString(R.string.something_went_wrong)
                    // Only a failure that carries a message hides the list and shows that message;
                    // without one the empty state keeps the generic text.
                    if (paginationNetworkState?.message != null) {
                        binding?.recyclerView?.visibility = View.GONE
                        binding?.emptyMessage?.message?.text = paginationNetworkState.message
                    }
                    if (paginationNetworkState.status == PaginationStatus.LOGOUT) {
                        showLogoutDialog(paginationNetworkState.message)
                    }
                } else {
                    handleOtherErrors(paginationNetworkState)
                }
            }
            else -> {}
        }
    }


    private fun handleOtherErrors(paginationNetworkState: PaginationNetworkState) {
        // An expired session asks the user to log in again; any other error goes to the footer.
        if (paginationNetworkState.status == PaginationStatus.LOGOUT) {
            showLogoutDialog(paginationNetworkState.message)
        }
        // The footer's content is replaced by a one-element list holding this state; a LOGOUT
        // state also reaches here after its dialog.
        footerAdapter.submitList(mutableListOf(paginationNetworkState))
    }

    fun refresh() {
        // isRefresh makes the next list commit scroll back to the top (PostedUiTask kind 0).
        viewModel.isRefresh = true
        viewModel.getServiceCatalogData(searchQuery, 1, false)
        // The animation appears only when the list is empty; otherwise the swipe spinner is the
        // only indicator.
        getShimmerEffect(categoryAdapter.currentList.isEmpty())
    }

    /**
     * Shows the full-screen loading animation in place of the list, or hides it again.
     */
    private fun getShimmerEffect(show: Boolean) {
        binding?.loadingLayout?.root?.isVisible = show
        if (show) {
            // The empty message is hidden so it never shows together with the animation; hiding
            // the animation leaves it unchanged.
            binding?.emptyMessage?.root?.isVisible = false
            binding?.loadingLayout?.animationView?.playAnimation()
        } else {
            binding?.loadingLayout?.animationView?.cancelAnimation()
        }
    }

    /**
     * Applies the entered search text and reloads the list.
     */
    private fun onTextEntered(text: String?) {
        if (text.isNullOrBlank()) {
            searchQuery = ""
            // Clearing the text also dismisses the keyboard and removes focus.
            binding?.searchView?.hideKeyboard()
            binding?.searchView?.clearFocus()
        } else {
            searchQuery = text
        }
        viewModel.isRefresh = true
        // Like refresh, the filtered list reloads from position 1 rather than appending.
        viewModel.getServiceCatalogData(searchQuery, 1, false)
    }

    private fun retry() {
        // Requests the same next position as loadNextPage; it is the callback handed to
        // footerAdapter.
        viewModel.getServiceCatalogData(searchQuery, categoryAdapter.itemCount+1, true)
    }

}
