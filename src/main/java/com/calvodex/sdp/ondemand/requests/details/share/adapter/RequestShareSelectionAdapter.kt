/*
 * Shows a list of RequestShareEntity rows, each holder binding one entity's name and a click
 * listener to its chip. ListAdapter compares each submitted list with the shown one using
 * DIFF_CALLBACK and works out the changes off the main thread. submitList does nothing when given
 * the very list instance already shown, so callers pass fresh copies (toList) whenever the backing
 * list may have changed.
 */
package com.calvodex.sdp.ondemand.requests.details.share.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SdpActionClickListener
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemShareUserBinding
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareToolTipView

/**
 * Chips of the entities a request is shared with. Tapping a chip toggles its tooltip card
 * (SdpActionClickListener, ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS); the holder keeps the open one.
 */
class RequestShareSelectionAdapter(val selection: IRequestShareSelection) :
    ListAdapter<RequestShareEntity, RequestShareSelectionAdapter.ShareUserOrUserGroupViewHolder>(
        DIFF_CALLBACK
    ) {

    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the view itself; the
     * binding made here is kept by the holder for every entity it later shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareUserOrUserGroupViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_share_user, parent, false)
        return ShareUserOrUserGroupViewHolder(ListItemShareUserBinding.bind(view))
    }

    override fun onBindViewHolder(holder: ShareUserOrUserGroupViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ShareUserOrUserGroupViewHolder(val binding: ListItemShareUserBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var toolTipView: RequestShareToolTipView? = null

        /**
         * Holders are recycled across entities, so the tooltip reference left by the previous
         * entity is dropped first. A new listener is built on each bind so it carries the current
         * entity and binding, not those of an earlier position.
         */
        fun bind(entity: RequestShareEntity) {
            toolTipView = null
            binding.nameText.text = entity.entityName
            // The summary is read-only, so the row's remove button stays hidden.
            binding.removeButton.visibility = View.GONE
            binding.contentLayout.setOnClickListener(
                SdpActionClickListener(
                    this,
                    binding,
                    entity,
                    SdpActionClickListener.ACTION_SHARE_TECHNICIAN_GROUP_SETTINGS
                )
            )
        }
    }

    companion object {
        /**
         * Identity is the id together with the type, so the same id listed once as a technician
         * and once as a requester stays two rows. Contents use data-class equality over all ten
         * properties, so a renamed entity is rebound in place.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RequestShareEntity>() {
            override fun areItemsTheSame(oldItem: RequestShareEntity, newItem: RequestShareEntity) =
                oldItem.entityId == newItem.entityId && oldItem.entityType == newItem.entityType

            override fun areContentsTheSame(oldItem: RequestShareEntity, newItem: RequestShareEntity) =
                oldItem == newItem
        }
    }
}
