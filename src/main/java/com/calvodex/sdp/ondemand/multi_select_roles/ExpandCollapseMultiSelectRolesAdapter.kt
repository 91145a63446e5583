/*
 * Shows a role tree as a flat list, one row per `ShareRoleTreeNode`. Rows are diffed with
 * `roleTreeDiffCallBack`. Each bind asks the listener sheet whether the node's xPath is selected,
 * sets the expand arrow and indent, and attaches an `ActionClickListener` that gets the node, this
 * adapter, the row binding, the holder and the position.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.detail.stages.ActionClickListener
import com.calvodex.sdp.ondemand.databinding.ListItemExpandedCollpaseMultiSelectRoleBinding

class ExpandCollapseMultiSelectRolesAdapter(val listener: MultiSelectRolesBottomSheet) :
    ListAdapter<ShareRoleTreeNode, ExpandCollapseMultiSelectRolesAdapter.MultiSelectViewHolder>(
        roleTreeDiffCallBack
    ) {

    inner class MultiSelectViewHolder(
        val binding: ListItemExpandedCollpaseMultiSelectRoleBinding,
        val clickListener: MultiSelectRolesBottomSheet
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MultiSelectViewHolder {
        val binding =
            ListItemExpandedCollpaseMultiSelectRoleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return MultiSelectViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
        // The node is read at the holder's current adapter position, and the same position is
        // passed to the click listener.
        val currentItem = getItem(holder.bindingAdapterPosition)
        val xPath = currentItem.itemInfo?.xPath
        // A node without an xPath always shows as unselected.
        val status = if (xPath == null) false else listener.isEntitySelected(xPath)
        val itemPosition = holder.bindingAdapterPosition
        val root = holder.itemView
        val binding = holder.binding
        root.isSelected = status
        // The description line is hidden on every bind.
        binding.tvRoleDescription.visibility = View.GONE
        // Expanded nodes show the arrow at 0°, and collapsed nodes show it turned to 180°.
        binding.ivExpandCollapseRole.rotation = if (currentItem.expanded) 0.0f else 180.0f
        // Nodes with children show the expand arrow. Leaves instead show the selected mark, and
        // only while selected.
        if (currentItem.children.isNotEmpty()) {
            binding.ivExpandCollapseRole.visibility = View.VISIBLE
            binding.ivExpandCollapseRoleSelected.visibility = View.GONE
        } else {
            binding.ivExpandCollapseRole.visibility = View.GONE
            binding.ivExpandCollapseRoleSelected.isVisible = status
        }
        binding.tvRoleName.text = currentItem.name
        // Indent nested roles by their depth in the tree
        root.setPadding(
            currentItem.level * root.resources.getDimension(R.dimen.multi_select_role_level_indent).toInt(),
            root.paddingTop,
            root.paddingRight,
            root.paddingBottom
        )
        // A fresh listener is set on each bind, so it holds this row's current node and position.
        root.setOnClickListener(ActionClickListener(currentItem, this, binding, holder, itemPosition))
    }
}
