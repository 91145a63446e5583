/*
 * Lists groups for a bottom sheet and marks the group whose id equals the selectedId given at
 * construction, using an icon and the theme's primary colour. Each tap hands both that fixed
 * selectedId and the tapped group to the bottom sheet's onGroupSelected. The adapter never changes
 * selectedId itself, so showing a new selection needs a new adapter.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.assigntechnician.view.GroupsBottomSheetFragment
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Group
import com.calvodex.sdp.ondemand.utils.getThemeColor

/**
 * Items count as the same only when the objects are equal, and their contents count as unchanged
 * when their ids match.
 */
private val diffCallback = object : DiffUtil.ItemCallback<Group>() {
    override fun areItemsTheSame(
        oldItem: Group,
        newItem: Group
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: Group,
        newItem: Group
    ): Boolean = oldItem.id == newItem.id

}

class GroupListAdapter(
    private val ionGroupListInteraction: GroupsBottomSheetFragment,
    private val selectedId: String?
) : ListAdapter<Group, GroupViewHolder>(
    diffCallback
) {
    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        with(holder.binding){
            val group = getItem(position)
            val context = root.context
            // A group with id "-1" shows the localized "without group" label instead of its own
            // name.
            labelText.text = if(group.id == "-1") context.getString(R.string.without_group) else group.name
            if(group.id == selectedId) {
                iconImage.isVisible = true
                labelText.setTextColor(context.getThemeColor(R.attr.colorPrimary))
            } else {
                iconImage.isVisible = false
                labelText.setTextColor(context.getThemeColor(android.R.attr.textColorPrimary))
            }
            root.setOnClickListener {
                ionGroupListInteraction.onGroupSelected(selectedId, group)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GroupViewHolder(
        ListItemSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
