/*
 * Binds assets to cards showing product type, site, name and a colored state dot, with a stroke
 * when the row is selected. Selection comes from a SelectionTracker keyed by asset id, and clicks
 * go to the supplied listener. DIFF_CALLBACK lets the ListAdapter match rows by id and redraw only
 * those whose data changed.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse

class AssetListAdapter(private val onAssetClickListener: OnAssetClickListener) :
    ListAdapter<AssetDetailResponse.Asset, AssetListAdapter.AssetViewHolder>(DIFF_CALLBACK) {

    /**
     * Must be assigned before the first bind, since onBindViewHolder reads it and an unset
     * lateinit throws.
     */
    lateinit var tracker: SelectionTracker<String>

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holderAsset: AssetViewHolder, position: Int) {
        val asset = getItem(position)
        val isSelected = tracker.isSelected(getItem(position).id)
        holderAsset.productTypeText.text = asset.productType.name
        // A null site shows the default site label.
        holderAsset.siteText.text = asset.site?.name ?: holderAsset.itemView.context.getString(R.string.default_site)
        // The icon is chosen by comparing the shown text with the default label, so a site whose
        // name equals that label also gets the default icon.
        if (holderAsset.siteText.text != holderAsset.itemView.context.getString(R.string.default_site)) {
            holderAsset.siteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                holderAsset.itemView.context.getDrawable(
                    R.drawable.site_outline
                ),
                null,
                null,
                null
            )
        } else {
            holderAsset.siteText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                holderAsset.itemView.context.getDrawable(
                    R.drawable.ic_default_site_icon
                ),
                null,
                null,
                null
            )
        }
        holderAsset.nameText.text = asset.name
        holderAsset.stateText.text = asset.state.name
        // The color follows the state's internal name, not its displayed name. Any name outside
        // the five listed, including a changed spelling, falls to the else color.
        val statusIndicatorColor = when (asset.state.internalName) {
            "In Use" -> {
                Color.parseColor("#55cc98")
            }

            "In Repair" -> {
                Color.parseColor("#ff8a58")
            }

            "Expired" -> {
                Color.parseColor("#fa0909")
            }

            "In Store" -> {
                Color.parseColor("#6a6a6a")
            }

            "Disposed" -> {
                Color.parseColor("#248eba")
            }

            else -> {
                Color.parseColor("#CBCBCB")
            }
        }
        // A new drawable is built on every bind. Its size comes from an integer resource used
        // directly as pixels.
        val statusDrawable = GradientDrawable().apply {
            val size =
                holderAsset.itemView.context.resources.getInteger(R.integer.status_indicator_size_asset_list_item_view)
            setSize(size, size)
            shape = GradientDrawable.OVAL
        }.mutate()
        // Tinting the mutated copy keeps the color from spreading to other rows' dots.
        statusDrawable.setTint(statusIndicatorColor)
        holderAsset.stateText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            statusDrawable,
            null,
            null,
            null
        )
        // Selected rows get a colored stroke; others get a transparent stroke, so recycled views
        // lose an old highlight.
        holderAsset.cardView.apply {
            if (isSelected) {
                strokeColor = context.getColor(R.color.new_secondary_color)
            } else {
                strokeColor = Color.TRANSPARENT
            }
        }
        holderAsset.itemView.apply {
            this.isSelected = isSelected
            // The listener captures this bind's asset, so a recycled view reports the item it now
            // shows.
            setOnClickListener { onAssetClickListener.onAssetClicked(asset) }
        }

        // Add semantics for accessibility, especially for TalkBack
        holderAsset.productTypeText.contentDescription =
            holderAsset.itemView.context.getString(
                R.string.talkback_asset_product_type_initial,
                asset.productType.name
            )
        holderAsset.nameText.contentDescription =
            holderAsset.itemView.context.getString(R.string.talkback_asset_name_initial, asset.name)
        holderAsset.stateText.contentDescription =
            holderAsset.itemView.context.getString(
                R.string.talkback_asset_status_initial,
                asset.state.name
            )
        // Reads the text already set above, so it holds either the site name or the default label.
        holderAsset.siteText.contentDescription =
            holderAsset.itemView.context.getString(R.string.talkback_asset_site_initial, holderAsset.siteText.text) // Reads the site name or the default site label
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.asset_list_item_view, parent, false
        )
        return AssetViewHolder(itemView)
    }

    class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productTypeText = itemView.findViewById<TextView>(R.id.assetProductType)!!
        val cardView = itemView.findViewById<MaterialCardView>(R.id.assetCardView)!!
        val nameText = itemView.findViewById<TextView>(R.id.assetName)!!
        val siteText = itemView.findViewById<TextView>(R.id.assetSite)!!
        val stateText = itemView.findViewById<TextView>(R.id.assetState)!!

        companion object {
            const val DEFAULT_INDEX = 0
        }
    }
}

/**
 * Rows are the same item when their ids match. Their content is unchanged only when the assets are
 * equal, so any field change redraws that row in place.
 */
val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AssetDetailResponse.Asset>() {

    override fun areItemsTheSame(
        oldItem: AssetDetailResponse.Asset,
        newItem: AssetDetailResponse.Asset
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: AssetDetailResponse.Asset,
        newItem: AssetDetailResponse.Asset
    ): Boolean {
        return oldItem == newItem
    }
}
