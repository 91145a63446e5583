/*
 * A bottom sheet for picking a product type from a hierarchy held by the activity-scoped
 * AllAssetsViewModel. Search text goes to the view model, which drives two observed streams.
 * treeNetworkState switches between the loading, list and empty/error views, and treeNodeLiveData
 * supplies the top-level list for the adapter. Expanding a node inserts its children into the flat
 * list right after it. Picking a node looks up its tree node, hands it to nodeSelectedListener and
 * dismisses the sheet. binding is non-null only between onCreateView and onDestroyView, so code
 * that can run outside that window uses binding?.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.asset.adapter.AssetProductTypeTreeNodeAdapter
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.utils.show
import com.calvodex.sdp.ondemand.databinding.LayoutAssetCategoryFilterBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ProductTypeChooserFragment : BaseBottomSheetDialogFragment() {
    /**
     * Being scoped to the activity, the search string and tree outlive this sheet and are shared
     * with the host.
     */
    val viewModel by activityViewModels<AllAssetsViewModel>()
    var binding: LayoutAssetCategoryFilterBinding? = null
    /**
     * Lazy creation fixes the selected id on first access in onViewCreated, so a later change to
     * selectedProductType is not seen by this adapter instance.
     */
    val assetFilterAdapter by lazy {
        AssetProductTypeTreeNodeAdapter(viewModel.selectedProductType?.id, ::onNodeSelected, ::onNodeExpanded, ::resetNodeList)
    }
    /**
     * When no listener is set, picking a node only dismisses the sheet.
     */
    var nodeSelectedListener: AllAssetsCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutAssetCategoryFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no view after it is destroyed, and observers fall through
        // their binding? calls.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.recyclerView.adapter = assetFilterAdapter
        binding!!.searchView.queryHint =
            String.format(getString(R.string.search_query_hint), getString(R.string.product_type))
        // Returning true marks the query as handled. The list jumps to the top because a new
        // search replaces its contents.
        binding!!.searchView.setOnQueryTextListener { query ->
                viewModel.updateProductTypeSearchString(query.orEmpty())
                binding?.recyclerView?.scrollToPosition(0)
                true
        }
        viewModel.treeNetworkState.observe(viewLifecycleOwner) {
            when (it?.status) {
                // Every view is hidden first, and then only the loading view is shown.
                Status.RUNNING -> {
                    binding?.loading?.root?.show(false)
                    binding?.recyclerView?.show(false)
                    binding?.emptyMessage?.root?.show(false)
                    binding?.loading?.root?.show(true)
                }
                Status.FAILED -> {
                    binding?.loading?.root?.show(false)
                    binding?.recyclerView?.show(false)
                    binding?.emptyMessage?.root?.show(true)
                    binding?.emptyMessage?.emptyAnim?.setAnimation(R.raw.error)
                    val productTypeMessage = String.format(
                        getString(R.string.error_loading_data),
                        getString(R.string.product_type)
                    )
                    binding?.emptyMessage?.emptyMessage?.text = productTypeMessage
                }
                Status.SUCCESS -> {
                    binding?.loading?.root?.show(false)
                    binding?.recyclerView?.show(true)
                    binding?.emptyMessage?.root?.show(false)
                }
                Status.EMPTY -> {
                    binding?.loading?.root?.show(false)
                    binding?.recyclerView?.show(false)
                    binding?.emptyMessage?.let {
                        it.root.show(true)
                        it.emptyAnim.setAnimation(R.raw.preview)
                        val productTypeMessage = String.format(
                            getString(R.string.no_options_found),
                            getString(R.string.product_type)
                        )
                        it.emptyMessage.text = productTypeMessage
                    }
                }
                else -> {}
            }
        }
        viewModel.treeNodeLiveData.observe(viewLifecycleOwner) {
            val availableChildren = it?.getAvailableChildren()
            assetFilterAdapter.submitList(availableChildren)
        }
        // The search string is reset to empty only on a fresh creation. After recreation, the
        // query already in the view model is kept.
        if (savedInstanceState == null) {
            viewModel.updateProductTypeSearchString("")
        }
    }

    private fun onNodeSelected(node: AssetProductTypeHierarchyResponse.ProductType) {
        // The node is looked up by id in the current tree. If the tree is null or holds no match,
        // the listener receives null.
        nodeSelectedListener?.invoke(viewModel.treeNodeLiveData.value?.getTreeNode { it?.id == node.id })
        dismiss()
    }

    private fun onNodeExpanded(position: Int, children: List<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>) {
        // The adapter's currentList is read-only, so a mutable copy is edited and submitted.
        val currentList = assetFilterAdapter.currentList.toMutableList()
        // Turn children into flat list items and add them to the main level list.
        val listIndex = position + 1
        // Children go directly below the expanded row. For example, expanding position 2 with
        // three children places them at 3, 4 and 5, and the list then scrolls to 4.
        currentList.addAll(listIndex, children)
        // Update the list with children.
        assetFilterAdapter.submitList(currentList) {
            // Smooth scroll to the position of expanded item.
            binding?.recyclerView?.smoothScrollToPosition(listIndex + 1)
        }
    }

    // Shows the available children of the current tree node again.
    private fun resetNodeList() {
        val treeNode = viewModel.treeNodeLiveData.value
        // This uses a plain let, so a null tree submits null, which empties the list.
        treeNode?.getAvailableChildren().let {
            assetFilterAdapter.submitList(it)
        }
    }

    companion object
}
