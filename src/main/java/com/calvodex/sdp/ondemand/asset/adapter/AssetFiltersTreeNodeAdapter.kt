/*
 * Renders a flattened tree of product types as rows, each indented by its node level, with a
 * collapse indicator shown only for nodes that have children and rotated by the node's collapse
 * flag. The row whose item id equals selectedItemId is highlighted and remembered in
 * selectedHolder, and onViewRecycled clears the highlight so a reused holder starts plain. Taps on
 * the row and on the indicator both go to TreeNodeClickListener. When only a node's collapse flag
 * changes, the diff callback emits a true payload, and the payload bind refreshes just the
 * indicator instead of the whole row.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

/**
 * A null selectedItemId also matches any node whose itemInfo or id is null, because both sides of
 * the comparison in onBindViewHolder are then null, so such rows are highlighted too.
 */
class AssetFiltersTreeNodeAdapter(
    val selectedItemId: String?,
    val onFilterSelected: (TreeNode<AssetProductTypeHierarchyResponse.ProductType>) -> Unit,
    val addItemsToList: (node: TreeNode<AssetProductTypeHierarchyResponse.ProductType>, position: Int) -> Unit,
    val showAvailableItems: () -> Unit
) : ListAdapter<TreeNode<AssetProductTypeHierarchyResponse.ProductType>, AssetFiltersTreeNodeAdapter.ViewHolder>(
    AsyncDifferConfig.Builder(filterTreeDiffCallback).build()
) {
    /**
     * Assigned only in onBindViewHolder, to the holder most recently bound to a node whose id
     * equals selectedItemId.
     */
    var selectedHolder : ViewHolder? = null
    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.text_view)
        val collapseIndicatorView: ImageView = itemView.findViewById<ImageView>(R.id.collapse_indicator_view)
    }

    /**
     * Sets both the background and the title color in either direction, so a holder switched off
     * gets the transparent background and the theme's default text color rather than keeping the
     * selected colors.
     */
    fun setHighlighted(holder: ViewHolder, highlight: Boolean) {
        val itemView = holder.itemView
        val context = itemView.context
        val title = holder.titleView

        if (highlight) {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedSurface))
            title.setTextColor(context.resolveThemeColor(R.attr.colorPrimary))
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            title.setTextColor(context.resolveThemeColor(android.R.attr.textColorPrimary))
        }
    }
    /**
     * Reads the node through the holder's binding position, not the position argument.
     * Highlighting is only switched on here, never off; a holder reused for another row has
     * already been reset to plain by onViewRecycled.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val node = getItem(holder.bindingAdapterPosition)

        val nodeInfo = node.itemInfo
        if (nodeInfo?.id == selectedItemId) {
            setHighlighted(holder, true)
            selectedHolder = holder
        }
        val level = node.level
        val itemView = holder.itemView

        // Indent grows linearly with level, and the dimension is truncated to whole pixels before
        // multiplying: if it resolved to 10.5px, a level-3 node would get 3 * 10 = 30px, and a
        // level-0 node none. Only the left padding is replaced.
        val padding = itemView.resources.getDimension(R.dimen.layout_margin_4)
        itemView.setPadding(
            level * padding.toInt(),
            itemView.paddingTop,
            itemView.paddingRight,
            itemView.paddingBottom
        )

        val itemValue = node.title
        holder.titleView.text = itemValue

        // show collapsedIcon if children exist
        holder.collapseIndicatorView.visibility = if (node.hasChildren()) View.VISIBLE else View.GONE

        // rotate collapseIcon based on the expanded or collapsed state of the node
        holder.collapseIndicatorView.rotation = if (node.isCollapsed) 270f else 360f

        // Both listeners are rebuilt on every full bind so they hold the node now shown in this
        // holder; the row and the indicator pass the constructor arguments in different orders.
        itemView.setOnClickListener(
            TreeNodeClickListener(
                this,
                holder,
                node
            )
        )
        holder.collapseIndicatorView.setOnClickListener(
            TreeNodeClickListener(
                node,
                this,
                holder
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is inspected. A true there comes from getChangePayload when only
        // the collapse flag changed, and it updates just the indicator: 270 degrees for collapsed,
        // 360 (drawn like 0) for expanded. Title, padding, highlight and listeners are left as
        // they were. An empty payload list or any other first payload falls through to the full
        // bind.
        if (payloads.getOrNull(0) == true) {
            val node = getItem(holder.bindingAdapterPosition)

            // show collapsedIcon
            holder.collapseIndicatorView.visibility = if (!node.hasChildren()) View.GONE else View.VISIBLE

            // rotate collapseIcon based on the expanded or collapsed state of the node
            holder.collapseIndicatorView.rotation = if (node.isCollapsed) 270f else 360f
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_filter_tree, parent, false
            )
        )
    }

    /**
     * Clears the highlight before reuse, which is what lets onBindViewHolder only ever turn
     * highlighting on.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        setHighlighted(holder, false)
    }

}
/**
 * Items count as the same only when they are equal. Contents then compare id and collapse state,
 * and a change in collapse state alone yields a payload.
 */
// File-private, and named apart from the package's public diffCallback (EditAssetFormAdapterKt).
private val filterTreeDiffCallback = object : DiffUtil.ItemCallback<TreeNode<AssetProductTypeHierarchyResponse.ProductType>>() {
    override fun areItemsTheSame(oldItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>, newItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>, newItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>): Boolean {
        return oldItem.itemInfo?.id == newItem.itemInfo?.id && oldItem.isCollapsed == newItem.isCollapsed
    }

    // Reached only for items that are the same but differ in content. The same id with isCollapsed
    // going from true to false returns true and triggers the partial bind. A changed id returns
    // null and forces a full rebind.
    override fun getChangePayload(
        oldItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>,
        newItem: TreeNode<AssetProductTypeHierarchyResponse.ProductType>
    ): Any? =
        if (oldItem.isCollapsed != newItem.isCollapsed) true else null
}
