/*
 * Displays the selectable share entities of a MultiSelectRolesBottomSheet in a RecyclerView and
 * diffs submitted lists with diffCallBack. The entityType in the sheet's view model picks one row
 * layout for the whole list, and onBindViewHolder fills that row from a RequestShareEntity.
 * Selection state lives in the sheet. Each bind reads isEntitySelected, and each click calls
 * onEntityClicked, then reads the state back to refresh the check mark and the row's selected flag
 * in place.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemMultiSelectRoleBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.toImageUrl

/**
 * The sheet passed in is the only source of entityType and selection state, so it must stay usable
 * for as long as rows bind.
 */
class MultiSelectRolesAdapter(private val listener: MultiSelectRolesBottomSheet) :
    ListAdapter<RequestShareEntity, RecyclerView.ViewHolder>(diffCallBack) {

    /**
     * Type 0 for technicians is written as a literal in both getItemViewType and
     * onCreateViewHolder, so the two places must change together.
     */
    companion object {
        private const val VIEW_TYPE_TECH_GROUP = 1
        private const val DEFAULT_VIEW_TYPE = 2
    }

    inner class MultiSelectTechnicianViewHolder(
        val binding: ListItemMultiSelectRoleBinding,
        val listener: MultiSelectRolesBottomSheet
    ) : RecyclerView.ViewHolder(binding.root)

    inner class MultiSelectTechnicianGroupViewHolder(
        val binding: ListItemSelectionBinding,
        val listener: MultiSelectRolesBottomSheet
    ) : RecyclerView.ViewHolder(binding.root)

    inner class MultiSelectRequesterViewHolder(
        val binding: ListItemMultiSelectRoleBinding,
        val listener: MultiSelectRolesBottomSheet
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * The type ignores position and follows the sheet's current entityType, so every row has the
     * same layout; for example, TECHNICIAN_GROUPS gives 1 for each row.
     */
    override fun getItemViewType(@Suppress("UNUSED_PARAMETER") position: Int): Int {
        return when (listener.viewModel.entityType) {
            RequestShareEntityType.TECHNICIANS -> 0
            RequestShareEntityType.TECHNICIAN_GROUPS -> VIEW_TYPE_TECH_GROUP
            else -> DEFAULT_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Technician and requester rows share a layout but get different holders, so
        // onBindViewHolder can tell them apart by holder class; group rows use the selection
        // layout.
        return when (viewType) {
            0 -> MultiSelectTechnicianViewHolder(
                ListItemMultiSelectRoleBinding.inflate(inflater, parent),
                listener
            )
            VIEW_TYPE_TECH_GROUP -> MultiSelectTechnicianGroupViewHolder(
                ListItemSelectionBinding.inflate(inflater, parent, false),
                listener
            )
            else -> MultiSelectRequesterViewHolder(
                ListItemMultiSelectRoleBinding.inflate(inflater, parent),
                listener
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val itemId = item.entityId
        // Selection comes from the sheet rather than from the entity, so it has to be read again
        // after each click.
        val isSelected = listener.isEntitySelected(itemId)
        val email = item.emailId
        val photoUrl = item.profileUrl
        val role = item.entityName

        when (holder) {
            is MultiSelectTechnicianViewHolder -> {
                // The all_technician id marks a synthetic row: it shows the localized
                // all-technicians label and the default profile icon, and hides the email line.
                val isAllTechItem = item.entityId == "all_technician"
                val binding = holder.binding
                if (isAllTechItem) {
                    binding.roleText.text = binding.root.context.getString(R.string.all_the_technicians)
                    binding.nameText.isVisible = false
                    binding.photoImage.setImageResource(R.drawable.ic_profile_img)
                } else {
                    SdpImageLoader.loadImage(
                        photoUrl.toImageUrl(),
                        binding.photoImage,
                        placeHolder = R.drawable.user_drawable_new
                    )
                    // Visibility is set back here because a recycled holder may last have shown
                    // the all-technicians row with its name hidden.
                    binding.nameText.isVisible = true
                    binding.roleText.text = role
                    binding.nameText.text = email
                }
                binding.checkImage.isVisible = isSelected
                holder.itemView.isSelected = isSelected
                // The listener captures the item and position from this bind; after the sheet
                // toggles selection, the row updates from the new state without a rebind.
                holder.itemView.setOnClickListener {
                    holder.listener.onEntityClicked(item, position)
                    val selected = holder.listener.isEntitySelected(item.entityId)
                    binding.checkImage.isVisible = selected
                    holder.itemView.isSelected = selected
                }
            }
            is MultiSelectTechnicianGroupViewHolder -> {
                val binding = holder.binding
                // The label joins the entity name and its site through the group_label format
                // string.
                binding.labelText.text = holder.itemView.resources.getString(
                    R.string.group_label,
                    role,
                    item.siteName
                )
                binding.iconImage.isVisible = isSelected
                holder.itemView.isSelected = isSelected
                holder.itemView.setOnClickListener {
                    holder.listener.onEntityClicked(item, position)
                    val selected = holder.listener.isEntitySelected(item.entityId)
                    binding.iconImage.isVisible = selected
                    holder.itemView.isSelected = selected
                }
            }
            is MultiSelectRequesterViewHolder -> {
                val binding = holder.binding
                // The placeholder is set first so that a recycled row drops the previous photo
                // before the load below starts.
                binding.photoImage.setImageResource(R.drawable.user_drawable_new)
                binding.nameText.isVisible = true
                binding.roleText.text = role
                binding.nameText.text = email
                binding.checkImage.isVisible = isSelected
                holder.itemView.isSelected = isSelected

                SdpImageLoader.loadImage(
                    photoUrl.toImageUrl(),
                    binding.photoImage,
                    placeHolder = R.drawable.user_drawable_new
                )

                holder.itemView.setOnClickListener {
                    holder.listener.onEntityClicked(item, position)
                    val selected = holder.listener.isEntitySelected(item.entityId)
                    binding.checkImage.isVisible = selected
                    holder.itemView.isSelected = selected
                }
            }
        }
    }
}
