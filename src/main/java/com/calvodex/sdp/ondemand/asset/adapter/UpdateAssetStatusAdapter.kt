/*
 * Lists the assets from an update, either as normal asset cards or as failure rows showing the
 * server's error text. A single viewType given at construction applies to every row: 1 selects the
 * failure layout and any other value the asset card. Both kinds of row read the asset at the
 * holder's binding position. Failure rows also look up that asset's entry in updateAssetResponse
 * by id and show its first message. The asset list and the response are held as passed in and are
 * only read here.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.databinding.ListItemAssetBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAssetUpdateFailedBinding

/**
 * updateAssetResponse may be null, in which case failure rows find no status and leave their error
 * views untouched.
 */
class UpdateAssetStatusAdapter(private val viewType: Int, private val selectedAssets: ArrayList<AssetDetailResponse.Asset>, private val updateAssetResponse : UpdateAssetResponse?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The same view type is returned for every position, so the whole list uses one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> UpdateAssetFailedViewHolder(ListItemAssetUpdateFailedBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> UpdateAssetViewHolder(ListItemAssetBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun getItemCount() = selectedAssets.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val selectedPosition = holder.bindingAdapterPosition
        val selectedAsset = selectedAssets[selectedPosition]
        if (holder is UpdateAssetViewHolder) {
            with(holder.binding) {
                // The stroke is set to transparent on every bind, so a recycled card carries no
                // stroke.
                innerCard.strokeColor = Color.TRANSPARENT
                assetType.text = selectedAsset?.productType?.name
                // An asset without a site shows the site_undefined string instead.
                val assetOwnerText = selectedAsset?.site?.name ?: holder.itemView.context.getString(R.string.site_undefined)
                with(assetOwnerText) {
                    assetOwner.text = this
                    // The icon is chosen by comparing the displayed text with the site_undefined
                    // string: a match gets the crosshair icon, and any real site name gets the
                    // location icon.
                    when (assetOwner.text) {
                        holder.itemView.context.getString(R.string.site_undefined) -> assetOwner.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_crosshair),
                            null, null, null)
                        else -> assetOwner.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.itemView.context.getDrawable(R.drawable.ic_location),
                            null, null, null)
                    }
                }
                assetName.text = selectedAsset?.name
                val statusDesc = selectedAsset?.state?.name
                with(statusDesc) {
                    assetStatus.text = this
                    // The colour is keyed on the state's internalName while the label shows
                    // state.name, and any unlisted or null internal name gets the fallback colour.
                    val assetStatusIndicatorColour = when (selectedAsset?.state?.internalName) {
                        "In Use" -> Color.parseColor("#55cc98")
                        "In Store" -> Color.parseColor("#6a6a6a")
                        "Disposed" -> Color.parseColor("#248eba")
                        "Expired" -> Color.parseColor("#fa0909")
                        "In Repair" -> Color.parseColor("#ff8a58")
                        else -> Color.parseColor("#CBCBCB")
                    }
                    // The indicator is an oval GradientDrawable whose width and height both come
                    // from the asset_status_indicator_size integer resource.
                    @SuppressLint("PrivateResource") val indicatorSize = holder.itemView.context.resources.getInteger(
                        R.integer.asset_status_indicator_size)
                    val indicator = GradientDrawable().apply {
                        setSize(indicatorSize, indicatorSize)
                        shape = GradientDrawable.OVAL
                    }.mutate().also {
                        // The state colour is applied as a tint on the mutated drawable and then
                        // set as the status label's start icon.
                        it.setTint(assetStatusIndicatorColour)
                    }
                    assetStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(indicator, null, null, null)
                }
            }
        }
        else if (holder is UpdateAssetFailedViewHolder) {
            // A null response is treated as an empty status list, so no entry matches.
            val responseStatus = updateAssetResponse?.responseStatus ?: emptyList()
            with(holder.binding) {
                errorTitle.text = selectedAsset?.name
                // Entries are matched by asset id, and when none matches only the title is set.
                val selectedResponseStatus = responseStatus.find { it.id == selectedAsset?.id }
                if (selectedResponseStatus != null) {
                    // Only the first message of the entry is used, and getOrNull returns null for
                    // an empty list instead of throwing.
                    val messageValue = selectedResponseStatus.messages.getOrNull(0)?.message
                    val field = selectedResponseStatus.messages.getOrNull(0)?.field
                    with(retryText) {
                        with(errorMessage) {
                            // Both views are made visible first, and the branches below hide
                            // whichever one has nothing to show.
                            this.isVisible = true
                            retryText.isVisible = true
                            when {
                                // Example: with field F and message M, errorMessage shows
                                // error_message formatted with F and an empty second argument and
                                // then trimmed, while retryText shows please_retry_indefinitely
                                // formatted with M.
                                field != null && messageValue != null -> {
                                    val retryMessage = holder.itemView.context.getString(R.string.please_retry_indefinitely, messageValue)
                                    val errorMessageValue = holder.itemView.context.getString(R.string.error_message, field, "").trim()
                                    this.text = errorMessageValue
                                    retryText.text = retryMessage
                                }
                                // With only a message, the message is shown bare in retryText and
                                // errorMessage is hidden.
                                field == null && messageValue != null -> {
                                    this.isVisible = false
                                    retryText.text = messageValue
                                }
                                // With only a field, errorMessage shows the formatted field and
                                // retryText is hidden.
                                field != null && messageValue == null -> {
                                    val errorMessageValue = holder.itemView.context.getString(R.string.error_message, field, "").trim()
                                    this.text = errorMessageValue
                                    retryText.isVisible = false
                                }
                                else -> {
                                    // With neither a field nor a message, both views are hidden.
                                    this.isVisible = false
                                    retryText.isVisible = false
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both holders only wrap their generated bindings, which onBindViewHolder reaches through the
     * binding property.
     */
    inner class UpdateAssetViewHolder(val binding: ListItemAssetBinding) : RecyclerView.ViewHolder(binding.root)
    inner class UpdateAssetFailedViewHolder(val binding : ListItemAssetUpdateFailedBinding) : RecyclerView.ViewHolder(binding.root)
}
