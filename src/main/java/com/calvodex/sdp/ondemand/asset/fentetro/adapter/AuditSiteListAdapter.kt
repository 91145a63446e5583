/*
 * Shows configured audit sites in a RecyclerView list. A submitted list is diffed by
 * DIFF_CALLBACK, first by id and then by equality, and AuditSiteViewHolder.bind fills each visible
 * row. A row shows the site name and a coloured status label, and the technician's own status
 * takes priority over the site's status. Tapping a row passes the configuration id to the
 * ISiteClickListener given to the constructor.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroConfiguredSitesResponse
import com.calvodex.sdp.ondemand.databinding.ListItemFenteTroSiteBinding

class AuditSiteListAdapter(private val interaction: ISiteClickListener) :
    ListAdapter<FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration, AuditSiteListAdapter.AuditSiteViewHolder>(
        DIFF_CALLBACK
    ) {

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches it
     * itself. viewType is ignored, so every row uses one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuditSiteViewHolder {
        val binding =
            ListItemFenteTroSiteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AuditSiteViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AuditSiteViewHolder, position: Int) {
        val configuredSite = getItem(position)
        holder.bind(configuredSite, interaction)
    }

    class AuditSiteViewHolder(
        val binding: ListItemFenteTroSiteBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }

        /**
         * The technician status takes priority over the site status for the text, the colour and
         * the description. For example, if technicianStatus is null and status is in_progress, the
         * row shows the site's label in deep orange. If both are null, the label and the colour
         * key are null.
         */
        fun bind(
            auditSiteConfiguration: FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration,
            interaction: ISiteClickListener
        ) {
            with(binding) {
                siteName.text = auditSiteConfiguration.site.name
                val userStatus = auditSiteConfiguration.technicianStatus?.displayName
                    ?: auditSiteConfiguration.status?.displayName
                siteDetails.text = userStatus
                val statusColour = auditSiteConfiguration.technicianStatus?.internalName
                    ?: auditSiteConfiguration.status?.internalName
                val context = itemView.context
                // Any other internal name, null included, falls to grey. This means every bind
                // sets a colour explicitly, so a recycled row never keeps an earlier item's
                // colour.
                val colourCode = when (statusColour) {
                    "completed" -> context.getColor(com.calvodex.sdp.ondemand.R.color.md_green_A700)
                    "in_progress" -> context.getColor(com.calvodex.sdp.ondemand.R.color.md_deep_orange_600)
                    else -> context.getColor(com.calvodex.sdp.ondemand.R.color.grey_text)
                }
                siteDetails.setTextColor(colourCode)
                // The listener is set again on each bind so that a recycled view reports the id of
                // the item it now shows.
                itemView.setOnClickListener {
                    interaction.onSiteClick(auditSiteConfiguration.id)
                }
                siteName.contentDescription =
                    context.getString(com.calvodex.sdp.ondemand.R.string.cd_audit_site, auditSiteConfiguration.site.name)
                siteDetails.contentDescription = context.getString(
                    com.calvodex.sdp.ondemand.R.string.cd_row_value,
                    auditSiteConfiguration.technicianStatus?.displayName
                        ?: auditSiteConfiguration.status?.displayName
                )
            }
        }
    }
}

/**
 * Rows are matched by id and rebound only when the model's equals reports a difference. For
 * example, the same id with a new status counts as the same row with changed content.
 */
private val DIFF_CALLBACK =
    object :
        DiffUtil.ItemCallback<FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration>() {
        override fun areItemsTheSame(
            oldItem: FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration,
            newItem: FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration,
            newItem: FenteTroConfiguredSitesResponse.FenteTroSiteConfiguration
        ): Boolean {
            return oldItem == newItem
        }
    }
