package com.calvodex.sdp.ondemand.asset.adapter

import android.animation.ObjectAnimator
import android.view.View
import com.calvodex.sdp.ondemand.asset.model.TreeNode

class TreeNodeClickListener : View.OnClickListener {
    private lateinit var holder : AssetProductTypeTreeNodeAdapter.ViewHolder
    private lateinit var node : TreeNode
    private var mode : Int = ASSET_PRODUCT_TYPE_FILTER_SELECTION
    private var adapter : AssetProductTypeTreeNodeAdapter

    constructor(adapter : AssetProductTypeTreeNodeAdapter, holder: AssetProductTypeTreeNodeAdapter.ViewHolder, node : TreeNode) {
        this.adapter = adapter
        this.holder = holder
        this.node = node
        this.mode = ASSET_PRODUCT_TYPE_FILTER_SELECTION
    }

    constructor(node: TreeNode, adapter: AssetProductTypeTreeNodeAdapter, holder:AssetProductTypeTreeNodeAdapter.ViewHolder) {
        this.node = node
        this.adapter = adapter
        this.holder = holder
        this.mode = NODE_EXPAND_MODE
    }


    override fun onClick(view: View) {
        when(mode) {
            NODE_EXPAND_MODE -> {
                val isCollapsed = node.isCollapsed
                val arrowView = holder.arrowView
                if (isCollapsed) {
                    val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 270f, 360f)
                    animator.duration = 500 // 0.5 seconds
                    animator.start()
                    node.isCollapsed = false
                    AssetProductTypeTreeNodeAdapter.setExpandDescription(holder, node.title, false)
                    adapter.addItemsToList(node, holder.bindingAdapterPosition)
                } else {
                    val animator = ObjectAnimator.ofFloat(arrowView, "rotation", 360f, 270f)
                    animator.duration = 500 // 0.5 seconds
                    animator.start()
                    node.isCollapsed = true
                    AssetProductTypeTreeNodeAdapter.setExpandDescription(holder, node.title, true)
                    adapter.showAvailableItems()
                }
            }

            ASSET_PRODUCT_TYPE_FILTER_SELECTION -> {
                adapter.selectedViewHolder?.let { AssetProductTypeTreeNodeAdapter.setSelectedState(it, false) }
                AssetProductTypeTreeNodeAdapter.setSelectedState(holder, true)
                adapter.selectedViewHolder = holder
                adapter.onFilterSelected(node)
            }
        }
    }

    companion object {
        private const val ASSET_PRODUCT_TYPE_FILTER_SELECTION = 0
        private const val NODE_EXPAND_MODE = 1
    }
}
