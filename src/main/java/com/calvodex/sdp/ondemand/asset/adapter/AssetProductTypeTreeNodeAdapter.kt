/*
 * Displays a product-type tree as a flat list in which each row is indented by its depth.
 * Expanding and collapsing work on that flat list. Expanding a node passes its direct children and
 * position to the addItemsToList callback. Collapsing removes the node's whole run of deeper rows
 * and submits a copy of the list. The adapter highlights a single row at a time: currentSelectedId
 * tracks its id, and selectedViewHolder tracks the holder drawn as selected. setNewFilter keeps
 * the two in step when a row is tapped.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse.ProductType
import com.calvodex.sdp.ondemand.asset.model.TreeNode
import com.calvodex.sdp.ondemand.utils.getThemeColor

/**
 * The adapter does not insert children itself; addItemsToList gets the node's position and its
 * children. showAvailableItems runs before every row tap.
 */
class AssetProductTypeTreeNodeAdapter(
    private val selectedId: String?,
    private val onFilterSelected: (ProductType) -> Unit,
    private val addItemsToList : ((position: Int, items: List<TreeNode<ProductType>>) -> Unit),
    private val showAvailableItems : () -> Unit
) :
    ListAdapter<TreeNode<ProductType>, AssetProductTypeTreeNodeAdapter.ViewHolder>(
        AsyncDifferConfig.Builder(
            productTypeDiffCallback
        ).build()
    ) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.node_title)
        val arrowView: ImageView = itemView.findViewById<ImageView>(R.id.arrow_icon)
    }

    /**
     * Holder drawn as selected, or null; cleared when its row is removed by a collapse so later
     * taps do not restyle a holder that was reused for another row.
     */
    var selectedViewHolder: ViewHolder? = null

    /**
     * Id of the row currently drawn as selected, starting from the one given to the constructor.
     */
    private var currentSelectedId: String? = selectedId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.asset_product_type_tree_node_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder's current adapter position is used instead of the position argument.
        val currentPosition = holder.bindingAdapterPosition
        val node = getItem(currentPosition)

        // Only the selected state is applied here; clearing it on reused holders relies on
        // onViewRecycled.
        if (node.itemInfo?.id == currentSelectedId) {
            setSelectedState(holder, true)
            selectedViewHolder = holder
        }
        // A node at level 2 with padding_2xl of 24px gets a left padding of 48px; a level-0 node
        // gets none.
        val indent = node.level * holder.itemView.resources.getDimension(R.dimen.padding_2xl).toInt()
        holder.itemView.setPadding(
            indent,
            holder.itemView.paddingTop,
            holder.itemView.paddingRight,
            holder.itemView.paddingBottom
        )

        val title = node.title
        holder.titleView.text = title
        holder.arrowView.apply {
            visibility = if (node.hasChildren()) View.VISIBLE else View.GONE
            setExpandDescription(holder, node.title, node.isCollapsed)
            // Collapsed nodes show the arrow at 270 degrees and expanded ones at 360.
            rotation = if (node.isCollapsed) 270f else 360f
        }

        // Order: showAvailableItems, then the highlight update, then onFilterSelected, which is
        // skipped when the node has no itemInfo.
        holder.itemView.setOnClickListener {
            showAvailableItems()
            setNewFilter(node, holder)
            onFilterSelected(
                node.itemInfo ?: return@setOnClickListener
            )
        }

        holder.arrowView.setOnClickListener {
            val nodePosition = holder.bindingAdapterPosition
            if (node.isCollapsed)
                addItemsToList(nodePosition, node.children)
            else {
                // Collect the rows of every expanded descendant below this node
                var endPosition = nodePosition + 1
                // With the node at 3 on level 1, rows 4 and 5 on levels 2 and 3, and row 6 on
                // level 1, the loop stops at 6, so rows 4 and 5 are removed.
                while (endPosition < itemCount &&
                    getItem(endPosition).level > node.level
                ) {
                    if (selectedViewHolder?.bindingAdapterPosition == endPosition) selectedViewHolder =
                        null
                    endPosition++
                }
                // A mutable copy is needed because currentList is read-only; submitList then diffs
                // it against the old list.
                val remainingItems = currentList.toMutableList()
                remainingItems.subList(nodePosition + 1, endPosition).clear()
                submitList(remainingItems)
            }
            // The flag flips after the list change, and notifyItemChanged rebinds this row so the
            // arrow and its description follow the new state.
            node.isCollapsed = !node.isCollapsed
            notifyItemChanged(nodePosition)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A true payload redraws only the arrow; any other call, including notifyItemChanged
        // without a payload, does a full bind.
        if (payloads.getOrNull(0) as? Boolean == true) {
            val node = getItem(holder.bindingAdapterPosition)
            holder.arrowView.apply {
                visibility = if (node.hasChildren()) View.VISIBLE else View.GONE
                rotation = if (node.isCollapsed) 270f else 360f
            }

        } else {
            onBindViewHolder(holder, position)
        }
    }

    private fun setNewFilter(
        node: TreeNode<ProductType>,
        holder: ViewHolder
    ) {
        // Tapping the selected row again clears selectedViewHolder, which deselects it. For
        // example, if B is selected and A is tapped, B is cleared, A becomes selected and
        // currentSelectedId becomes A's id.
        selectedViewHolder?.let {
            setSelectedState(it, false)
        }
        selectedViewHolder =
            if (selectedViewHolder !== holder)
                holder else null

        val isSelected =
            node.itemInfo?.id == selectedViewHolder?.let { getItem(it.bindingAdapterPosition) }?.itemInfo?.id
        setSelectedState(holder, isSelected)
        currentSelectedId = if (isSelected) node.itemInfo?.id else null
        if (isSelected)
            selectedViewHolder = holder
    }

    /**
     * Resets the highlight so a reused holder shows as selected only if its new row's id matches
     * at bind.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        setSelectedState(holder, false)
    }

    companion object {
        /**
         * Sets the background, the title colour and the view's isSelected flag together so they
         * never disagree.
         */
        fun setSelectedState(
            holder: ViewHolder,
            selected: Boolean
        ) {
            val context = holder.itemView.context
            val titleView = holder.titleView

            with(holder.itemView) {
                if (selected) {
                    setBackgroundColor(context.getColor(R.color.sdp_grey_E5E8EF))
                    titleView.setTextColor(getThemeColor(holder.itemView.context, R.attr.colorPrimary))
                } else {
                    setBackgroundColor(context.getColor(android.R.color.transparent))
                    titleView.setTextColor(getThemeColor(holder.itemView.context, android.R.attr.textColorPrimary))
                }
                isSelected = selected
            }
        }

        /**
         * Gives accessibility services a label that names the title and says whether tapping the
         * arrow will expand or collapse it.
         */
        fun setExpandDescription(
            holder: ViewHolder,
            title: String,
            isCollapsed: Boolean
        ) {
            val context = holder.itemView.context
            holder.arrowView.contentDescription = if (isCollapsed)
                context.getString(R.string.checked_items_expand_the_list, title)
            else
                context.getString(R.string.checked_items_collapse_the_list, title)
        }
    }
}
