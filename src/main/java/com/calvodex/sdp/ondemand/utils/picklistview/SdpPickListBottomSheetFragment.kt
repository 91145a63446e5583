/*
 * A bottom sheet dialog that shows a pick list, optionally searchable and paged, and hands the
 * chosen item to a listener. newInstance packs the title, field key, selected id and flags into
 * the arguments. onViewCreated reads them, wires the list, search box and scroll listener, and
 * observes the view model's options and network state. Every fetch goes through
 * SdpPickListViewModel, which is built around apiFetcher, so apiFetcher must be set before
 * viewModel is first read. Picking a row forwards it to selectionListener and closes the sheet.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.databinding.LayoutBasePickListBottomSheetBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PaginationScrollListener
import com.calvodex.sdp.ondemand.utils.RecyclerViewFooterAdapter

class SdpPickListBottomSheetFragment<RESPONSE : Any> : BaseBottomSheetDialogFragment(),
    OnItemSelectionListener {
    private var searchSupported = false
    private var supportPagination = false
    private var selectedItemId: String? = null
    /**
     * Set in onViewCreated, and the lazy pickListAdapter reads it, so the adapter must not be
     * touched before then.
     */
    private lateinit var pickListFieldKey : String

    var binding: LayoutBasePickListBottomSheetBinding? = null

    /**
     * The view model factory dereferences this with !!, so it must be assigned before viewModel is
     * first accessed.
     */
    var apiFetcher: PickListApiFetcher<RESPONSE>? = null
    var selectionListener: OnItemSelectionListener? = null

    private val pickListAdapter: SdpPickListAdapter by lazy {
        SdpPickListAdapter(pickListFieldKey, selectedItemId, this@SdpPickListBottomSheetFragment)
    }

    private val footerAdapter: RecyclerViewFooterAdapter by lazy {
        // Retry asks again for the page after the rows already shown.
        RecyclerViewFooterAdapter(true) {
            // The start index is the current row count plus one, so with 20 rows shown the retry
            // requests from 21 with the current search text.
            viewModel.getPickListOptions(pickListAdapter.itemCount + 1, pickListFieldKey, binding!!.searchView.query)
        }
    }

    // The view model is built by a fragment-supplied factory around the api fetcher.
    val viewModel: SdpPickListViewModel<RESPONSE> by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds this view model, which is why
                // the cast is unchecked.
                return SdpPickListViewModel(requireActivity().application, apiFetcher!!) as T
            }
        }
    }

    /**
     * The selection is forwarded first and the sheet is then dismissed, and it still closes when
     * no listener is set.
     */
    override fun onItemSelected(fr: SDPObjectFaFr?, fieldKey: String) {
        selectionListener?.onItemSelected(fr, fieldKey)
        dismiss()
    }

    companion object{
        /**
         * Search and pagination are always switched on here, and the fragment is typed on Any.
         */
        fun newInstance(toolBarTitle : String, pickListFieldKey : String, selectedItemId : String?) : SdpPickListBottomSheetFragment<Any>
        {
            val sdpPickListBottomSheetFragment = SdpPickListBottomSheetFragment<Any>()
            val bundle = Bundle().apply {
                putString("tool_bar_title", toolBarTitle)
                putString("field_key", pickListFieldKey)
                putString("selected_item_id", selectedItemId)
                putBoolean("search_supported", true)
                putBoolean("support_pagination", true)

            }
            sdpPickListBottomSheetFragment.arguments = bundle
            return sdpPickListBottomSheetFragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Login_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutBasePickListBottomSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = requireArguments()
        // This throws if the arguments lack the field key.
        pickListFieldKey  = bundle.getString("field_key")!!
        // The view model gets the key before any fetch below is started.
        viewModel.fieldKey = pickListFieldKey
        selectedItemId =  bundle.getString("selected_item_id")
        searchSupported = bundle.getBoolean(
            "search_supported", false
        )
        supportPagination = bundle.getBoolean(
            "support_pagination", false
        )


        binding!!.titleText.text = arguments?.getString("tool_bar_title")
        // The manual layout manager and the scroll listener are installed only when paging is on.
        if (supportPagination) {
            val layoutManager = LinearLayoutManager(context)
            binding!!.recyclerView.layoutManager = layoutManager
            binding!!.recyclerView.addOnScrollListener(object :
                PaginationScrollListener(layoutManager) {
                override fun hasMorePages(): Boolean {
                    return viewModel.hasNextPage
                }

                // Loading counts as both the first fetch (RUNNING) and a later page (LOADMORE).
                override fun isLoading(): Boolean {
                    return (viewModel.networkState.value?.status == PaginationStatus.RUNNING ||
                            viewModel.networkState.value?.status == PaginationStatus.LOADMORE)
                }

                // Like the footer retry, the next page starts one past the rows already listed.
                override fun loadNextPage() {
                    viewModel.getPickListOptions(
                        pickListAdapter.itemCount + 1,
                        pickListFieldKey,
                        binding!!.searchView.query
                    )
                }
            })
        }

        // With paging, the footer row is appended after the options through a ConcatAdapter.
        binding!!.recyclerView.adapter = if(supportPagination) ConcatAdapter(pickListAdapter, footerAdapter) else pickListAdapter

        if (searchSupported) {
            binding!!.searchView.visibility = View.VISIBLE
            binding!!.searchView.queryHint = getString(R.string.search)
            // Each text change restarts from index 1 and scrolls to the top, and null text is sent
            // as an empty query.
            binding!!.searchView.setOnQueryTextListener { newText ->
                binding?.recyclerView?.scrollToPosition(0)
                val query = newText ?: ""
                viewModel.getPickListOptions(1, pickListFieldKey, query)
            }
        } else {
            binding!!.searchView.visibility = View.GONE
        }

        viewModel.networkState.observe(viewLifecycleOwner, Observer {
            // The footer always holds a single row reflecting the latest network state.
            footerAdapter.submitList(mutableListOf(it))
        })


        viewModel.pickListOptions.observe(viewLifecycleOwner, Observer {
            pickListAdapter.submitList(it)
        })

        // A null state means this view model has not fetched yet, so a recreated view reuses a
        // surviving view model's data instead of refetching.
        if (viewModel.networkState.value == null) {
            viewModel.getPickListOptions(1, pickListFieldKey, binding!!.searchView.query)
        }
    }

}
