/*
 * Lets DiffUtil match tree rows across list updates. It also supplies a change payload that tells
 * the adapter to redraw only a row's arrow.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType
import com.calvodex.sdp.ondemand.asset.model.TreeNode

internal val productTypeDiffCallback = object :
    DiffUtil.ItemCallback<TreeNode<ProductType>>() {
    override fun areContentsTheSame(
        oldItem: TreeNode<ProductType>,
        newItem: TreeNode<ProductType>
    ): Boolean =
        oldItem == newItem

    // Rows match only when both the product-type id and the collapsed flag are equal.
    override fun areItemsTheSame(
        oldItem: TreeNode<ProductType>,
        newItem: TreeNode<ProductType>
    ): Boolean =
        oldItem.itemInfo?.id == newItem.itemInfo?.id
                && oldItem.isCollapsed == newItem.isCollapsed

    // Returns true when the collapsed flags differ; the adapter's payload bind treats true as an
    // arrow-only update.
    override fun getChangePayload(
        oldItem: TreeNode<ProductType>,
        newItem: TreeNode<ProductType>
    ): Any? =
        if (oldItem.isCollapsed != newItem.isCollapsed) true else null
}
