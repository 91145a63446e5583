/*
 * Shows assets and their acknowledgement status as selectable cards in a RecyclerView, and passes
 * taps back to the host through OnAcknowledgmentListInteraction. Lists given to the adapter are
 * diffed in the background by DIFF_CALLBACK, matching rows by asset id. The host assigns
 * selectionTracker after building the adapter. Each holder's getItemDetails lets the selection
 * library map a row to its asset id. onBindViewHolder reads the selection state only while
 * binding, so a selection change shows on a card only after that row is bound again.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse.Asset
import com.calvodex.sdp.ondemand.databinding.ListItemAssetAcknowledgmentBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getColorRes

/**
 * AsyncDifferConfig runs the DIFF_CALLBACK comparisons off the main thread; interaction receives
 * every status-action and card tap.
 */
class AcknowledgmentListAdapter(
    val interaction: OnAcknowledgmentListInteraction
) : ListAdapter<Asset, AcknowledgmentListAdapter.AcknowledgmentViewHolder>(AsyncDifferConfig.Builder(DIFF_CALLBACK).build()) {

    init {
        // Set in init because RecyclerView refuses to change stable-id mode once the adapter has
        // registered observers.
        setHasStableIds(true)
    }

    /**
     * With stable ids on, the item id is derived from the asset's string id, so an id follows the
     * asset and not the slot. The selection tracker uses the asset's string id as its key.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id.hashCode().toLong()
    }

    /**
     * Stays null until the host assigns it; while null, every row binds as unselected.
     */
    var selectionTracker: SelectionTracker<String>? = null

    inner class AcknowledgmentViewHolder(val binding: ListItemAssetAcknowledgmentBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Builds a fresh details object on each call and reads bindingAdapterPosition at that
         * moment, so the key follows the row after inserts or moves.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {

                // Returns the same asset id that onBindViewHolder passes to isSelected, so
                // selection keys and bound state stay in step.
                override fun getSelectionKey(): String? =
                    getItem(bindingAdapterPosition).id

                override fun getPosition(): Int = bindingAdapterPosition
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AcknowledgmentViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return AcknowledgmentViewHolder(
            ListItemAssetAcknowledgmentBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    /**
     * Holders are recycled, so every view is first reset to a blank, hidden, listener-free state
     * and then filled from the current item.
     */
    override fun onBindViewHolder(holder: AcknowledgmentViewHolder, position: Int) {
        val item = getItem(position)
        // A missing tracker gives false through the elvis, not an exception.
        val isSelected = selectionTracker?.isSelected(item.id) ?: false
        holder.apply {
            with(binding) {

                // Both action areas start hidden; each recognised status branch reveals at most
                // one of them.
                val defaultFlag = RecyclerView.GONE

                layFieldViewDetails.visibility = defaultFlag
                ivStatusAction.visibility = defaultFlag

                // Clearing the listeners stops a recycled holder from firing callbacks with a
                // previously bound asset's ids.
                layFieldViewDetails.setOnClickListener(null)
                ivStatusAction.setOnClickListener(null)

                productType.text = null
                assetName.text = null
                userName.text = null
                userName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                siteName.text = null
                statusText.text = null
                respondedOnLabel.text = null
                dateText.text = null
                // Colour 0 is fully transparent, which removes the selection outline.
                root.setStrokeColor(0)
                root.setOnClickListener(null)

                // A row whose acknowledgement is null only gets this reset. Its text fields are
                // never written, so they stay empty.
                item.acknowledgement?.let {

                    productType.text = item.productType.name
                    assetName.text = item.name

                    // A null user shows the localized "none" text, and that same text is later
                    // spoken in the content description.
                    val requesterName = item.user?.name ?: holder.itemView.context.getString(R.string.none)

                    // The == true check treats both a null user and a null flag as not VIP, which
                    // selects the plain ic_no_badge drawable.
                    val showBadge = item.user?.isVipUser == true

                    userName.text = requesterName
                    userName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (showBadge) R.drawable.ic_badge else R.drawable.ic_no_badge,
                        0,
                        0,
                        0
                    )
                    siteName.text = item.site?.name ?: holder.itemView.context.getString(R.string.none)

                    // Statuses other than the three handled here leave the status text empty
                    // and keep both actions hidden.
                    when (item.acknowledgement.status.internalName) {

                        "not_received" -> {

                            statusText.text = holder.itemView.context.getString(R.string.asset_acknowledgment_status_not_received)
                            statusText.setTextColor(holder.itemView.context.getColorRes(R.color.red))

                            actionText.text = holder.itemView.context.getString(R.string.view_details)
                            actionText.setTextColor(holder.itemView.context.getColorRes(R.color.colorPrimary))
                            actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right, 0)

                            // Answered rows open the form read-only; only the pending row's action opens it to act on.
                            layFieldViewDetails.setOnClickListener { interaction.onAcknowledgmentAction(item.id, item.acknowledgement.acknowledgement?.id.orEmpty(), true) }

                            // The details area becomes visible only after its listener is set, so
                            // it can never show without a click handler.
                            layFieldViewDetails.visibility = View.VISIBLE
                        }

                        "pending" -> {

                            statusText.text = holder.itemView.context.getString(R.string.asset_acknowledgment_status_pending)
                            statusText.setTextColor(holder.itemView.context.getColorRes(R.color.orange))


                            val requesterId = item.user?.id
                            // The technician id is turned into a string so it can be compared with
                            // the asset user's id; a missing user id never matches.
                            val technicianId = PermissionHandler.getTechnicianOrRequesterInfo()?.technicianid?.toString()

                            // The action is offered only when the asset's user is the signed-in technician
                            if (requesterId != null && requesterId == technicianId) {
                                // For any other user, or when the signed-in info is unavailable,
                                // the pending row shows only its orange status text.
                                ivStatusAction.visibility = View.VISIBLE
                                ivStatusAction.setOnClickListener { interaction.onAcknowledgmentAction(item.id, item.acknowledgement.acknowledgement?.id.orEmpty(), false) }
                            }
                        }

                        "received" -> {

                            statusText.text = holder.itemView.context.getString(R.string.asset_acknowledgment_status_received)
                            statusText.setTextColor(holder.itemView.context.getColorRes(R.color.dark_green))

                            actionText.text = holder.itemView.context.getString(R.string.view_details)
                            actionText.setTextColor(holder.itemView.context.getColorRes(R.color.colorPrimary))
                            actionText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right, 0)

                            layFieldViewDetails.setOnClickListener { interaction.onAcknowledgmentAction(item.id, item.acknowledgement.acknowledgement?.id.orEmpty(), true) }

                            layFieldViewDetails.visibility = View.VISIBLE

                        }
                    }

                    // A responded-on date takes precedence: the row then shows "received on" with
                    // that date; otherwise it falls back to the reminder date.
                    if (item.acknowledgement.respondedOn != null) {
                        respondedOnLabel.text = holder.itemView.context.getString(R.string.received_on)

                        val responseDate = item.acknowledgement.respondedOn.displayValue
                        dateText.text = responseDate
                        dateText.contentDescription = responseDate
                    } else {
                        respondedOnLabel.text = holder.itemView.context.getString(R.string.reminded_on)

                        val reminderDate = item.acknowledgement.remindedOn?.displayValue
                        // The dash is only visual; the content description below gives screen
                        // readers a spoken phrase instead of a bare dash.
                        dateText.text = reminderDate ?: "-"
                        dateText.contentDescription =
                            reminderDate ?: holder.itemView.context.getString(R.string.no_reminded_date_info)
                    }

                    root.apply {
                        // A selected card gets the primary-colour stroke; setting
                        // itemView.isSelected also drives any selected-state drawables or colour
                        // lists.
                        if (isSelected) setStrokeColor(context.getColor(R.color.colorPrimary)) else setStrokeColor(0)
                        itemView.isSelected = isSelected
                        // A tap on the card body hands over the whole Asset, while the status
                        // actions pass only the ids.
                        setOnClickListener { interaction.onAssetClicked(item) }
                    }

                    // Content descriptions pair each value with its field label. For example, the
                    // product type "Laptop" becomes the key_product_type string filled with
                    // "Laptop".
                    productType.contentDescription = holder.itemView.context.getString(R.string.key_product_type, item.productType.name)
                    assetName.contentDescription = holder.itemView.context.getString(R.string.key_asset_name, item.name)
                    userName.contentDescription = holder.itemView.context.getString(R.string.key_user_name, requesterName)
                    siteName.contentDescription = holder.itemView.context.getString(
                        R.string.key_site_name,
                        item.site?.name ?: holder.itemView.context.getString(R.string.none)
                    )
                    // This must run after the when block because it reads statusText.text. For an
                    // unrecognised status, that text is still empty.
                    statusText.contentDescription = holder.itemView.context.getString(
                        R.string.screen_reader_asset_acknowledgment_details,
                        statusText.text
                    )

                }
            }
        }
    }

    /**
     * This interface is implemented by the host to handle status actions and taps on a card. The
     * acknowledgmentId is the id of the asset's acknowledgement form; acknowledged opens it read-only.
     */
    interface OnAcknowledgmentListInteraction {

        /**
         * assetId is the asset's string id. acknowledgmentId becomes an empty string when the
         * nested acknowledgement id is null.
         */
        fun onAcknowledgmentAction(assetId: String, acknowledgmentId: String, acknowledged: Boolean)

        /**
         * Called from a tap on the card root of any row with an acknowledgement.
         */
        fun onAssetClicked(asset: Asset)
    }
}

/**
 * Rows with the same asset id are treated as the same item, so the list animates a move or update
 * instead of a remove and insert. The contents are compared with equals, and any difference causes
 * that row to be bound again.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Asset>() {

    override fun areItemsTheSame(oldItem: Asset, newItem: Asset): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Asset, newItem: Asset): Boolean =
        oldItem == newItem
}
