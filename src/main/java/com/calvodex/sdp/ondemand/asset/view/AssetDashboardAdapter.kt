/*
 * Shows asset dashboard cards in a RecyclerView. The items list is the only data source, and each
 * bound card shows its title, helper text and icon. A tap passes that card's model to the
 * IDashboardInteraction given at construction.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemAssetDashboardBinding

class AssetDashboardAdapter(
    private val interaction: IDashboardInteraction,
) : RecyclerView.Adapter<AssetDashboardAdapter.AssetDashboardViewHolder>() {
    /**
     * Public and mutable, so changing it directly without a notify call leaves the shown cards
     * stale.
     */
    val items = ArrayList<AssetDashboardUiModel>()

    /**
     * Replaces the cards with the given list and redraws them all.
     */
    fun submitList(list: List<AssetDashboardUiModel>) {
        items.clear()
        items.addAll(list)
        // Refreshes everything with no item diffing, so every visible card is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AssetDashboardViewHolder, position: Int) {
        val item = items[position]
        holder.binding.apply {
            titleText.text = item.title
            countText.text = item.helperText
            iconImage.setImageResource(item.cardIconImgRes)
        }
        // Set again on each bind, so a recycled holder reports its current item rather than an
        // earlier one.
        holder.itemView.setOnClickListener {
            interaction.onAssetSelected(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AssetDashboardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ListItemAssetDashboardBinding.inflate(
            layoutInflater,
            parent,
            false
        )
        return AssetDashboardViewHolder(binding)
    }

    interface IDashboardInteraction {
        fun onAssetSelected(panelItem: AssetDashboardUiModel)
    }

    class AssetDashboardViewHolder(val binding: ListItemAssetDashboardBinding) :
        RecyclerView.ViewHolder(binding.rootCard) {

        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
