/*
 * Shows a technician's asset audits in a RecyclerView list, one row per audit with its name,
 * status, creator and planned start and end dates. A submitted list is diffed by DIFF_CALLBACK, by
 * id and then by equality, and TechnicianAuditViewHolder.bind fills each visible row. The holder
 * is an inner class so that it can reach the adapter's interaction, which receives the audit id
 * when a row is tapped.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.model.TechnicianAssetAuditsResponse
import com.calvodex.sdp.ondemand.databinding.ListItemFenteTroBinding

class TechnicianFenteTroListAdapter(
    internal val interaction: FenteTroListInteraction
) : ListAdapter<TechnicianAssetAuditsResponse.TechnicianFenteTro,
        TechnicianFenteTroListAdapter.TechnicianAuditViewHolder>(
    DIFF_CALLBACK
) {

    /**
     * The row is inflated unattached because RecyclerView attaches it itself, and one layout
     * serves every view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechnicianAuditViewHolder {
        val binding = ListItemFenteTroBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TechnicianAuditViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TechnicianAuditViewHolder, position: Int) {
        val asset = getItem(position)
        holder.bind(asset)
    }

    inner class TechnicianAuditViewHolder(
        val binding: ListItemFenteTroBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The layout's original colour list is captured once, when the holder is built and before
         * any bind. The else branch can then restore it, so a recycled row does not keep a colour
         * set for an earlier audit.
         */
        private val defaultStatusColors = binding.auditStatus.textColors

        fun bind(
            fenteTro: TechnicianAssetAuditsResponse.TechnicianFenteTro
        ) {
            with(binding) {
                auditName.text = fenteTro.auditName
                auditStatus.text = fenteTro.fenteTroStatus.displayName
                // Colour follows the internal status name. Only the three listed values set a
                // colour. Any other value uses the layout's original status colour.
                when (fenteTro.fenteTroStatus.internalName) {
                    "completed" -> auditStatus.setTextColor(itemView.context.getColor(R.color.md_green_A700))
                    "in_progress" -> auditStatus.setTextColor(itemView.context.getColor(R.color.md_deep_orange_600))
                    "yet_to_start" -> auditStatus.setTextColor(
                        itemView.context.getColor(R.color.grey_text)
                    )
                    else -> auditStatus.setTextColor(defaultStatusColors)
                }
                assetCreator.text = fenteTro.createdBy.name
                // If a planned date is missing, or its displayValue is null, the row shows the
                // no_value string instead of keeping a previous row's text.
                startDate.text =
                    fenteTro.plannedStartDate?.displayValue ?: itemView.context.getString(R.string.no_value)
                endDate.text =
                    fenteTro.plannedEndDate?.displayValue ?: itemView.context.getString(R.string.no_value)
                auditName.contentDescription =
                    itemView.context.getString(R.string.cd_audit_name, fenteTro.auditName)
                assetCreator.contentDescription = itemView.context.getString(
                    R.string.cd_audit_creator,
                    fenteTro.createdBy.name
                )
                auditStatus.contentDescription =
                    itemView.context.getString(R.string.cd_row_value, fenteTro.fenteTroStatus.displayName)
                // When a date is absent, screen readers get cd_no_value rather than the visible
                // no_value text. A date that is present is read as its display value.
                val plannedStartDate = fenteTro.plannedStartDate?.displayValue
                val plannedEndDate = fenteTro.plannedEndDate?.displayValue
                if (plannedStartDate == null) {
                    startDate.contentDescription = itemView.context.getString(R.string.cd_no_value)
                } else {
                    startDate.contentDescription = plannedStartDate
                }
                if (plannedEndDate == null) {
                    endDate.contentDescription = itemView.context.getString(R.string.cd_no_value)
                } else {
                    endDate.contentDescription = plannedEndDate
                }
                // The listener is reassigned on each bind so that a recycled row reports the
                // current audit's id.
                itemView.setOnClickListener {
                    interaction.onAuditClick(fenteTro.id)
                }
            }
        }
    }

    /**
     * Supplied to the adapter's constructor and shared by every row. onAuditClick receives the id
     * of the tapped audit.
     */
    interface FenteTroListInteraction {
        fun onAuditClick(auditId: String)
    }
}

/**
 * Equal ids mark the same row, so DiffUtil treats a change as an update rather than a remove and
 * an insert. The row rebinds only when the model's equals reports a difference, for example a
 * changed status under an unchanged id.
 */
private val DIFF_CALLBACK =
    object :
        DiffUtil.ItemCallback<TechnicianAssetAuditsResponse.TechnicianFenteTro>() {
        override fun areItemsTheSame(
            oldItem: TechnicianAssetAuditsResponse.TechnicianFenteTro,
            newItem: TechnicianAssetAuditsResponse.TechnicianFenteTro
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: TechnicianAssetAuditsResponse.TechnicianFenteTro,
            newItem: TechnicianAssetAuditsResponse.TechnicianFenteTro
        ): Boolean {
            return oldItem == newItem
        }
    }
