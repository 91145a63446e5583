/*
 * Handles taps on rows of the product type filter tree, either expanding or collapsing a node or
 * choosing it as the filter. Both constructors take the same three objects, and their parameter
 * order alone picks the mode: adapter first means selection, node first means expand or collapse.
 * Expanding rotates the arrow, clears isCollapsed and asks the adapter to insert the node's rows
 * after this row's position. Collapsing reverses the rotation and asks the adapter to show its
 * available items again. Selection keeps a single highlighted row through the adapter's
 * selectedHolder.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.animation.ObjectAnimator
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode

class TreeNodeClickListener : View.OnClickListener {
    private lateinit var holder : AssetFiltersTreeNodeAdapter.ViewHolder
    private lateinit var node : TreeNode<AssetProductTypeHierarchyResponse.ProductType>
    /**
     * This initial value is overwritten by both constructors.
     */
    private var mode : Int = ASSET_PRODUCT_TYPE_FILTER_SELECTION
    private var adapter : AssetFiltersTreeNodeAdapter

    constructor(adapter : AssetFiltersTreeNodeAdapter, holder: AssetFiltersTreeNodeAdapter.ViewHolder, node : TreeNode<AssetProductTypeHierarchyResponse.ProductType>) {
        this.adapter = adapter
        this.holder = holder
        this.node = node
        this.mode = ASSET_PRODUCT_TYPE_FILTER_SELECTION
    }

    constructor(node: TreeNode<AssetProductTypeHierarchyResponse.ProductType>, adapter: AssetFiltersTreeNodeAdapter, holder:AssetFiltersTreeNodeAdapter.ViewHolder) {
        this.node = node
        this.adapter = adapter
        this.holder = holder
        this.mode = NODE_EXPAND_MODE
    }


    override fun onClick(view: View) {
        when(mode) {
            NODE_EXPAND_MODE -> {
                // The node's own flag decides the direction of the toggle, not the arrow's current
                // rotation.
                val isCollapsed = node.isCollapsed
                val arrowView = holder.collapseIndicatorView
                if (isCollapsed) {
                    // The arrow turns from 270 to 360 degrees when opening and back from 360 to
                    // 270 when closing.
                    val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 270f, 360f)
                    animator.duration = 500 // 0.5 seconds
                    animator.start()
                    node.isCollapsed = false
                    // The description announces the next action: collapse once the list is open,
                    // expand once it is closed.
                    arrowView.contentDescription = view.context.getString(R.string.checked_items_collapse_the_list, node.title)
                    // The flag is flipped before the adapter changes the list, and rows are
                    // inserted relative to this holder's binding position.
                    adapter.addItemsToList(node, holder.bindingAdapterPosition)
                } else {
                    val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 360f, 270f)
                    animator.duration = 500 // 0.5 seconds
                    animator.start()
                    node.isCollapsed = true
                    arrowView.contentDescription = view.context.getString(R.string.checked_items_expand_the_list, node.title)
                    adapter.showAvailableItems()
                }
            }

            ASSET_PRODUCT_TYPE_FILTER_SELECTION -> {
                // The previous row is unhighlighted first so only one row stays highlighted;
                // selectedHolder is null before the first selection.
                adapter.selectedHolder?.let { adapter.setHighlighted(it, false) }
                adapter.setHighlighted(holder, true)
                adapter.selectedHolder = holder
                // The adapter is told about the chosen node only after the highlight and
                // selectedHolder are updated.
                adapter.onFilterSelected(node)
            }
        }
    }

    companion object {
        private const val ASSET_PRODUCT_TYPE_FILTER_SELECTION = 0
        private const val NODE_EXPAND_MODE = 1
    }
}
