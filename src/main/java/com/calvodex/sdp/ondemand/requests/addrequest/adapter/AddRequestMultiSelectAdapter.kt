/*
 * Shows the chosen assets, configuration items or spaces of a request as removable chips, followed
 * by one extra chip that starts a new selection. The field string sets both the chip type used for
 * every list entry and the label on the trailing select chip. getItemViewType maps positions to
 * types, onCreateViewHolder builds the matching holder, and onBindViewHolder casts each list entry
 * to the model for that holder. The editable flag shows or hides each chip's close icon, enables
 * or disables the chips, and gates the select chip's click.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ListItemChipBinding
import com.calvodex.sdp.ondemand.databinding.ListItemChipSelectAssetBinding
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Every entry in assetList must be of the model type implied by field, because onBindViewHolder
 * casts it without checking.
 */
class AddRequestMultiSelectAdapter(
    private val field: String,
    private val iOnAssetListInteraction: IOnAssetListInteraction,
    val assetList: ArrayList<Any>,
    private var editable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class AssetViewHolder(val binding: ListItemChipBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultPosition = 0
        }
    }

    class ConfigurationItemViewHolder(val binding: ListItemChipBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultPosition = 0
        }
    }

    class SpaceItemViewHolder(val binding: ListItemChipBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultPosition = 0
        }
    }

    class SelectAssetViewHolder(val binding: ListItemChipSelectAssetBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val defaultPosition = 0
        }
    }

    /**
     * With three entries, itemCount is 4: position 3 gets type 0 (select chip) and positions 0 to
     * 2 all get the same type from field. Any field other than "assets" or "configuration_items"
     * is treated as space.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // The last position holds the select button
            itemCount - 1 -> {
                0
            }
            else -> {
                if (field == "assets") {
                    1
                } else if (field == "configuration_items") {
                    2
                } else {
                    3
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0 has no branch of its own and reaches the else branch, which builds the select
        // chip.
        return when (viewType) {
            1 -> {
                AssetViewHolder(ListItemChipBinding.inflate(inflater, parent))
            }
            2 -> {
                ConfigurationItemViewHolder(ListItemChipBinding.inflate(inflater, parent))
            }
            3 -> {
                SpaceItemViewHolder(ListItemChipBinding.inflate(inflater, parent))
            }
            else -> SelectAssetViewHolder(
                ListItemChipSelectAssetBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the select chip, so an empty list still shows that chip alone at
        // position 0.
        return assetList.size + 1
    }

    /**
     * The select chip sits after all entries, so positions 0 to size-1 index assetList directly
     * and the last position is never used as an index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AssetViewHolder) {
            // If the entry is not an Asset, as happens when field and list contents disagree, this
            // cast throws ClassCastException.
            val asset = assetList[position] as AssetDetailResponse.Asset
            holder.setData(asset, iOnAssetListInteraction, editable)
        } else if (holder is ConfigurationItemViewHolder) {
            val configurationItem = assetList[position] as RequestListResponse.Request.ConfigurationItem
            holder.setData(configurationItem, iOnAssetListInteraction, editable)
        } else if (holder is SpaceItemViewHolder) {
            val space = assetList[position] as RequestListResponse.Request.Space
            holder.setData(space, iOnAssetListInteraction, editable)
        } else if (holder is SelectAssetViewHolder) {
            holder.setData(field, iOnAssetListInteraction, editable)
        }
    }

    /**
     * Binds a configuration item chip. It works like the asset and space versions and differs only
     * in the model type passed back.
     */
    private fun ConfigurationItemViewHolder.setData(
        configurationItem: RequestListResponse.Request.ConfigurationItem,
        assetListInteraction: IOnAssetListInteraction,
        editable: Boolean
    ) {
        binding.chip.apply {
            text = configurationItem.name
            // When not editable, the chip is disabled and has no close icon, so the entry is shown
            // read-only.
            isCloseIconVisible = editable
            isEnabled = editable

            textAlignment = View.TEXT_ALIGNMENT_CENTER
            // Middle ellipsis keeps both the start and the end of a long name visible in the
            // narrow chip.
            ellipsize = TextUtils.TruncateAt.MIDDLE

            setOnCloseIconClickListener {
                // The item object itself goes to the callback, not a position, so the listener
                // must find it in the list to remove it.
                assetListInteraction.onAssetRemoved(configurationItem)
            }
        }
    }

    /**
     * Binds a space chip the same way; the space object is passed back on close.
     */
    private fun SpaceItemViewHolder.setData(
        space: RequestListResponse.Request.Space,
        assetListInteraction: IOnAssetListInteraction,
        editable: Boolean
    ) {
        binding.chip.apply {
            text = space.name
            isCloseIconVisible = editable
            isEnabled = editable

            textAlignment = View.TEXT_ALIGNMENT_CENTER
            ellipsize = TextUtils.TruncateAt.MIDDLE

            setOnCloseIconClickListener {
                assetListInteraction.onAssetRemoved(space)
            }
        }
    }


    /**
     * Binds an asset chip the same way; the asset object is passed back on close.
     */
    private fun AssetViewHolder.setData(
        asset: AssetDetailResponse.Asset,
        assetListInteraction: IOnAssetListInteraction,
        editable: Boolean
    ) {
        binding.chip.apply {
            text = asset.name
            isCloseIconVisible = editable
            isEnabled = editable

            textAlignment = View.TEXT_ALIGNMENT_CENTER
            ellipsize = TextUtils.TruncateAt.MIDDLE

            setOnCloseIconClickListener {
                assetListInteraction.onAssetRemoved(asset)
            }
        }
    }

    private fun SelectAssetViewHolder.setData(
        fieldType: String,
        assetListInteraction: IOnAssetListInteraction,
        editable: Boolean
    ) {
        binding.assetChip.apply {
            // This label mapping checks "space" directly, while getItemViewType checks
            // "configuration_items". So any field other than "assets" or "space" gets the
            // configuration item label.
            text = when (fieldType) {
                "assets" -> {
                    itemView.context.getString(R.string.asset)
                }
                "space" -> {
                    itemView.context.getString(R.string.space)
                }
                else -> {
                    itemView.context.getString(R.string.configuration_item)
                }
            }
            isEnabled = editable

            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setOnClickListener {
                // The listener checks editable again on top of isEnabled, and reports field so the
                // callback knows what kind of item to select.
                if (editable) {
                    assetListInteraction.onAssetClicked(fieldType)
                }
            }

        }
    }

}
