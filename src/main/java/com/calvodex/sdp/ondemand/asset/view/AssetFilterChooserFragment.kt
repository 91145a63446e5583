/*
 * Shows a bottom sheet where the user picks one node from a tree of asset filters. The list,
 * search box and state views are driven by the activity-scoped AllAssetsViewModel. Its network
 * state decides which of the list, loading and empty views is shown, and its selected node
 * supplies the items. The adapter calls back into this fragment in three cases: to report a
 * choice, to expand a node in place, or to restore the available items. A chosen node goes to
 * itemChosenCallback, if one is set, and the sheet then closes.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus
import com.calvodex.sdp.ondemand.asset.adapter.AssetFiltersTreeNodeAdapter
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.databinding.LayoutAssetCategoryFilterBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class AssetFilterChooserFragment : BottomSheetDialogFragment(){

    /**
     * Non-null only between onCreateView and onDestroyView, so calls that may run later use safe
     * calls.
     */
    private var binding : LayoutAssetCategoryFilterBinding? = null
    /**
     * Shared with the hosting activity, so search results and the selected node outlive this
     * fragment's view.
     */
    private val viewModel by activityViewModels<AllAssetsViewModel>()

    var itemChosenCallback : ((TreeNode) -> Unit)? = null

    /**
     * Lazy so arguments are read on first use, after the fragment is attached; without a
     * SELECTED_ITEM string the id is null and nothing is preselected.
     */
    private val assetFilterAdapter by lazy {
        val selectedItemJson = arguments?.getString("SELECTED_ITEM")
        val selectedItemId = Gson().fromJson(selectedItemJson, SDPObject::class.java)?.id
        AssetFiltersTreeNodeAdapter(selectedItemId,::filterItemChoosed,::addItemsToList,::showAvailableItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_App_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_asset_category_filter, container, false).apply {
            binding = LayoutAssetCategoryFilterBinding.bind(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.recyclerView.adapter = assetFilterAdapter
        binding!!.searchView.apply {
            queryHint = String.format(
                getString(R.string.asset_search_query_hint),
                getString(R.string.assets)
            )
            setOnQueryTextListener {
                viewModel.search(it)
            }
        }
        // LOADING with loading true keeps the list visible and shows progress in the search view;
        // with loading false the list is replaced by the full loading view.
        viewModel.networkState.observe(viewLifecycleOwner){networkState ->
            binding!!.run {
                when(networkState?.status){
                    PaginationStatus.LOADING -> {
                        if (networkState.loading){
                            searchView.setLoading(true)
                            loadingBinding.root.isVisible = false
                            emptyMessageBinding.root.isVisible = false
                            recyclerView.isVisible = true
                        } else {
                            searchView.setLoading(false)
                            recyclerView.isVisible = false
                            emptyMessageBinding.root.isVisible = false
                            loadingBinding.root.isVisible = true
                        }
                    }

                    PaginationStatus.EMPTY, PaginationStatus.ERROR, PaginationStatus.NO_NETWORK -> {
                        searchView.setLoading(false)
                        loadingBinding.root.isVisible = false
                        recyclerView.isVisible = false
                        emptyMessageBinding.apply {
                            root.isVisible = true
                            text.text = networkState.message
                            image.setImageResource(networkState.imageRes)
                        }
                    }
                    PaginationStatus.SUCCESS -> {
                        searchView.setLoading(false)
                        emptyMessageBinding.root.isVisible = false
                        loadingBinding.root.isVisible = false
                        recyclerView.isVisible = true
                    }
                    else -> {}
                }
                // SSO_REQUIRED matches no branch above, so the views keep their last state and
                // only the activity's error message is shown, if the host is a BaseActivity.
                if(networkState?.status == PaginationStatus.SSO_REQUIRED){
                    (activity as? BaseActivity)?.showErrorMessage(networkState.message, true)
                }
            }
        }
        viewModel.selectedNode.observe(viewLifecycleOwner){
            // Each new selected node replaces the whole list with its available children; a null
            // node passes a null list.
            assetFilterAdapter.setItems(it?.availableChildren?.toMutableList())
        }

        // Only on first creation; after recreation the shared view model still holds the earlier
        // results.
        if(savedInstanceState == null){
            viewModel.search("")
        }
    }

    private fun filterItemChoosed(treeNode: TreeNode){
        itemChosenCallback?.invoke(treeNode)
        dismiss()
    }

    // Inserts the node's children right below it and scrolls to them once the list is applied.
    private fun addItemsToList(resultNode: TreeNode, position: Int){
        val list = assetFilterAdapter.currentList.toMutableList()
        // For a node at position 3, its children go in from index 4 onward, and the list scrolls
        // to 4.
        val insertPosition = position + 1
        list.addAll(insertPosition, resultNode.children)
        // Scrolling waits for the commit callback because the new list is applied asynchronously;
        // binding may be null by then.
        assetFilterAdapter.submitList(list) {
            binding?.recyclerView?.scrollToPosition(insertPosition)
        }
    }

    private fun showAvailableItems() {
        // Drops any expanded children and shows the selected node's available children again.
        assetFilterAdapter.setItems(viewModel.selectedNode.value?.availableChildren)
    }

}
