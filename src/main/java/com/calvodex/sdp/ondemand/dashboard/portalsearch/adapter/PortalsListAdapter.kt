/*
 * Lists the portals offered in the portal filter bottom sheet and marks the row whose id equals
 * selectedPortalId with a visible icon and the theme color. Each row tap is forwarded to the
 * bottom sheet through onPortalFilterClicked.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.portalsearch.PortalsFilterBottomSheet
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.utils.getAttrColor

/**
 * selectedPortalId is read only while binding, so after it changes, rows already on screen keep
 * their old highlight until they are bound again.
 */
class PortalsListAdapter(
    val portalFilterInteraction: PortalsFilterBottomSheet,
    val list: List<PortalsListResponse.Portal>, var selectedPortalId: String?
) :
    RecyclerView.Adapter<PortalsListAdapter.PortalItemViewHolder>() {

    interface PortalFilterInteraction {
        /**
         * The parameter is nullable, though this adapter always passes a portal taken from list.
         */
        fun onPortalFilterClicked(portal: PortalsListResponse.Portal?)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PortalItemViewHolder, position: Int) {

        val portal = list[position]

        holder.binding.apply {
            labelText.text = portal.displayName

            // With a null selectedPortalId, no row is highlighted unless a portal's id is also
            // null; both branches set the icon and the color, so a reused row never keeps a stale
            // highlight.
            if (selectedPortalId == portal.id) {
                iconImage.visibility = View.VISIBLE
                labelText.setTextColor(getAttrColor(root.context, R.attr.themeColor))
            } else {
                iconImage.visibility = View.GONE
                labelText.setTextColor(getAttrColor(root.context, android.R.attr.textColorPrimary))
            }
            root.setOnClickListener {
                portalFilterInteraction.onPortalFilterClicked(portal)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortalItemViewHolder {
        val binding = ListItemSelectionBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return PortalItemViewHolder(binding)
    }

    inner class PortalItemViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.root)
}
