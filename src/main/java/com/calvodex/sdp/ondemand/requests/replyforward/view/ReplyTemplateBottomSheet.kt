/*
 * Shows reply templates in a bottom sheet, one page at a time, with search, and passes the tapped
 * template to a callback. onCreate stores the required selected template id in the view model.
 * onViewCreated then sets up observers, the list and footer adapters, a scroll listener and
 * search, and asks for the first page. The view model's networkState decides whether the loading
 * view, the list, the empty message or a footer row is visible, while replyTemplates fills the
 * list adapter. Each further page starts one past the number of rows already listed.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.DialogFragmentPickListBinding
import com.calvodex.sdp.ondemand.requests.replyforward.adapter.ReplyTemplateListAdapter
import com.calvodex.sdp.ondemand.requests.replyforward.adapter.ReplyTemplateListInteraction
import com.calvodex.sdp.ondemand.requests.replyforward.model.ReplyTemplateResponse
import com.calvodex.sdp.ondemand.requests.replyforward.viewmodel.ReplyTemplateViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

/**
 * The sheet is also the adapter's interaction listener, so taps on rows come back to
 * onReplyTemplateSelected.
 */
class ReplyTemplateBottomSheet : BaseBottomSheetDialogFragment(), ReplyTemplateListInteraction {

    private var _binding: DialogFragmentPickListBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding get() = _binding!!
    lateinit var adapter: ReplyTemplateListAdapter
    val viewModel: ReplyTemplateViewModel by viewModels()

    var callbackHandler: ReplyTemplateCallback? = null

    /**
     * The lambda runs loadNextPage, so the footer row can start another page load on its own.
     */
    private val footerAdapter: RecyclerViewFooterAdapter = RecyclerViewFooterAdapter(true) { loadNextPage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)

        // A missing "selected_template_id" string argument throws, so callers must always supply
        // it. It is kept in the fragment-scoped view model, which outlives configuration changes.
        viewModel.selectedItemId = requireArguments().getString("selected_template_id") ?: throw IllegalArgumentException("Template Id cannot be null")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFragmentPickListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            this.pickListTitleText.text = getString(R.string.req_template)
            viewModel.networkState.observe(viewLifecycleOwner, ::updatePaginationNetworkState)
            viewModel.replyTemplates.observe(viewLifecycleOwner) { adapter.submitList(it as List<ReplyTemplateResponse.ReplyTemplate>) }
            // The adapter receives the selected id and this sheet, which handles row selection.
            adapter = ReplyTemplateListAdapter(viewModel.selectedItemId, this@ReplyTemplateBottomSheet)
            val layoutManager = LinearLayoutManager(requireContext())
            pickListRecyclerView.layoutManager = layoutManager
            // ConcatAdapter puts the footer's rows after all template rows.
            pickListRecyclerView.adapter = ConcatAdapter(adapter, footerAdapter)
            pickListRecyclerView.addOnScrollListener(object :
                PaginationScrollListener(layoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasMoreRows
                }

                override fun isLoading(): Boolean {
                    // Both the first or search load and a next-page load count as loading, so the
                    // listener asks for no further page meanwhile. A null state counts as idle.
                    return viewModel.networkState.value?.status in arrayOf(PaginationStatus.RUNNING, PaginationStatus.LOADMORE)
                }

                override fun loadNextPage() {
                    this@ReplyTemplateBottomSheet.loadNextPage()
                }

            })
            // Every query change restarts the list at index 1, with false marking it as not a
            // load-more.
            pickListSearchView.setOnQueryTextListener {
                viewModel.getReplyTemplateList(binding.pickListSearchView.query, 1, false)
            }

            if (viewModel.networkState != null) {
                // The first page uses whatever query the search view holds.
                viewModel.getReplyTemplateList(pickListSearchView.query, 1, false)
            }
        }
    }

    internal fun loadNextPage() {
        // With 20 templates listed, the next request starts at 21, and true marks it as a
        // load-more.
        viewModel.getReplyTemplateList(binding.pickListSearchView.query, adapter.currentList.size + 1, true)
    }

    private fun updatePaginationNetworkState(networkState: PaginationNetworkState?) {
        with(binding) {
            // A null state changes nothing on screen.
            networkState ?: return
            when (networkState.status) {
                PaginationStatus.RUNNING -> {
                    // A search keeps the current list visible and shows progress in the search
                    // view. A plain load hides the list behind the full loading view.
                    if (networkState.isFromSearch) {
                        pickListSearchView.setLoading(true)
                        loading.root.isVisible = false
                        pickListRecyclerView.isVisible = true
                        emptyMessage.root.isVisible = false
                    } else {
                        loading.root.isVisible = true
                        pickListRecyclerView.isVisible = false
                        emptyMessage.root.isVisible = false
                    }
                }

                PaginationStatus.SUCCESS -> {
                    pickListSearchView.setLoading(false)
                    loading.root.isVisible = false
                    pickListRecyclerView.isVisible = true
                    emptyMessage.root.isVisible = false
                    // A loaded page ends the footer's progress or retry row.
                    footerAdapter.submitList(null)
                }

                // The state's own image and message fill the empty view.
                PaginationStatus.EMPTY -> {
                    pickListSearchView.setLoading(false)
                    loading.root.isVisible = false
                    pickListRecyclerView.isVisible = false
                    emptyMessage.root.isVisible = true
                    emptyMessage.icon.setImageResource(networkState.imageRes)
                    emptyMessage.message.text = networkState.message
                }

                // The footer shows the state as its single row, so the loaded templates stay
                // visible above it.
                PaginationStatus.LOADMORE, PaginationStatus.FAILED_LOADMORE -> {
                    pickListSearchView.setLoading(false)
                    loading.root.isVisible = false
                    pickListRecyclerView.isVisible = true
                    emptyMessage.root.isVisible = false
                    footerAdapter.submitList(mutableListOf(networkState))
                }

                else -> {
                    pickListSearchView.setLoading(false)
                    loading.root.isVisible = false
                    pickListRecyclerView.isVisible = false
                    emptyMessage.root.isVisible = true
                    emptyMessage.icon.setImageResource(networkState.imageRes)
                    val message = networkState.message
                    emptyMessage.message.text = message
                    if (networkState.status == PaginationStatus.LOGOUT) {
                        showLogoutDialog(message)
                    }
                }
            }
        }
    }

    /**
     * The picked template goes to the screen's callback, which confirms and applies it; the sheet
     * closes either way.
     */
    override fun onReplyTemplateSelected(replyTemplate: ReplyTemplateResponse.ReplyTemplate) {
        // If callbackHandler is unset, the tap only closes the sheet.
        callbackHandler?.invoke(replyTemplate)
        dismiss()
    }
}
