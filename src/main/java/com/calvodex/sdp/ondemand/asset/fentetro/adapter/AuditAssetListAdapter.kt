/*
 * Shows audit assets in a RecyclerView, using one of four row layouts picked by the viewType given
 * to the constructor, so every row in one adapter has the same layout. Items arrive through
 * ListAdapter's submitList and are diffed with ASSET_DIFF_UTIL. The full onBindViewHolder branches
 * on the holder's class and fills that layout from the item. The payload overload only updates the
 * expanded state of pending rows. Row taps and expand taps go to IAssetListInteraction; the
 * adapter keeps no expand state of its own and reads isExpanded from each item.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.fentetro.model.ExtendedAssetInfoUiModel
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ListItemAuditExtendedUiAssetBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAuditScannedAssetBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPendingSelfAuditBinding
import com.calvodex.sdp.ondemand.databinding.ListItemPendingSelfAuditWidgetBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * getChangePayload is not overridden, so changes that DiffUtil finds reach the adapter with no
 * payload and cause a full bind. Only an explicit notifyItemChanged with a payload uses the
 * partial path.
 */
private val ASSET_DIFF_UTIL = object : DiffUtil.ItemCallback<ExtendedAssetInfoUiModel>() {
    override fun areItemsTheSame(
        oldItem: ExtendedAssetInfoUiModel,
        newItem: ExtendedAssetInfoUiModel
    ): Boolean {
        // Two items with the same asset id count as the same row, even if they are different
        // ExtendedAssetInfoUiModel subtypes, so the row is updated in place rather than removed
        // and inserted.
        return oldItem.asset.id == newItem.asset.id
    }

    override fun areContentsTheSame(
        oldItem: ExtendedAssetInfoUiModel,
        newItem: ExtendedAssetInfoUiModel
    ): Boolean {
        // Because isExpanded is compared, submitting a copy with only isExpanded flipped still
        // counts as a change and rebinds that row. Fields not listed here, such as fenteTroState,
        // auditedTime and isAssetDeleted, take no part in the comparison.
        return oldItem.asset == newItem.asset && oldItem.assetStateId == newItem.assetStateId
                && oldItem.isExpanded == newItem.isExpanded
    }

}

/**
 * viewType is returned for every position, so the whole list uses one layout: 2 gives the
 * scanned-asset row, 3 the widget row, 1 the expandable pending row, and any other value the
 * self-audit card.
 */
class AuditAssetListAdapter(val viewType: Int, internal val interaction: IAssetListInteraction) :
    ListAdapter<ExtendedAssetInfoUiModel, RecyclerView.ViewHolder>(ASSET_DIFF_UTIL) {

    /**
     * onExpandToggle receives the holder's adapter position at tap time. The adapter does not
     * change isExpanded itself, so the receiver must supply the new state, either through a new
     * list or through the item plus a payload notify.
     */
    interface IAssetListInteraction {
        fun onAssetClick(asset: AssetDetailResponse.Asset)
        fun onExpandToggle(position: Int)
    }

    /**
     * The position is ignored, so RecyclerView keeps a single pool of holders for this adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * Full bind. Each branch sets every view it uses on every call, because holders are recycled
     * and would otherwise keep the values of a previous row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PendingAssetViewHolder) {
            val pendingHolder = holder as PendingAssetViewHolder
            val assetWithState = getItem(position)
            val asset = assetWithState.asset

            pendingHolder.binding.apply {
                tvAssetName.text = asset.name
                tvProductType.text = asset.productType.name
                tvSiteName.text = asset.site?.name

                // The VIP icon needs both a technician user and isVipUser == true, so a null user
                // or a null flag gets the plain icon. A resource id of 0 (DEFAULT_VALUE) means no
                // drawable on the other three sides.
                if (PermissionHandler.isTechnicianUser() && asset.user?.isVipUser == true) {
                    tvUserName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.vip_user_icon,
                        PendingAssetViewHolder.DEFAULT_VALUE,
                        PendingAssetViewHolder.DEFAULT_VALUE,
                        PendingAssetViewHolder.DEFAULT_VALUE
                    )
                } else {
                    tvUserName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.user_icon,
                        PendingAssetViewHolder.DEFAULT_VALUE,
                        PendingAssetViewHolder.DEFAULT_VALUE,
                        PendingAssetViewHolder.DEFAULT_VALUE
                    )
                }

                // Chip precedence: a newly added asset always shows the unaudited label in
                // sky_blue_200. Otherwise fenteTroState wins over asset.auditState, and N/A comes
                // last. For example, an AuditedAssets item whose fenteTroState internalName is
                // "missing_assets" shows that state's displayName in orange_200, whatever
                // asset.auditState holds.
                val (statusName, chipColor) = if (asset.isAssetNewlyAdded) {
                    Pair(
                        holder.itemView.context.getString(R.string.unaudited_asset),
                        holder.itemView.context.getColor(R.color.sky_blue_200)
                    )
                } else {
                    val auditState =
                        (assetWithState as? ExtendedAssetInfoUiModel.AuditedAssets)?.fenteTroState
                    val state = asset.auditState
                    when {
                        auditState != null -> {
                            Pair(auditState.displayName, pendingHolder.getStateColor(auditState.internalName))
                        }

                        state != null -> {
                            Pair(state.displayName, pendingHolder.getStateColor(state.internalName))
                        }

                        else -> {
                            // getStateColor(null) hits its else branch and returns grey_200.
                            Pair(
                                holder.itemView.context.getString(R.string.na),
                                pendingHolder.getStateColor(null)
                            )
                        }
                    }
                }

                tvAuditStatus.text = statusName
                tvAuditStatus.setTextColor(chipColor)

                // Dot colour comes from the asset's lifecycle state, not its audit state. Any
                // internalName outside the five listed, including a changed spelling, gets the
                // fallback colour.
                val stateColor = when (asset.state.internalName) {
                    "In Use" -> Color.parseColor("#55cc98")
                    "Expired" -> Color.parseColor("#fa0909")
                    "In Repair" -> Color.parseColor("#ff8a58")
                    "Disposed" -> Color.parseColor("#248eba")
                    "In Store" -> Color.parseColor("#6a6a6a")
                    else -> Color.parseColor("#CBCBCB")
                }

                // A new oval is built on every bind, so tinting one row's dot cannot change the
                // dot of another row.
                val dot = GradientDrawable().apply {
                    val size =
                        holder.itemView.context.resources.getInteger(R.integer.status_dot_size_dp)
                    setSize(size, size)
                    shape = GradientDrawable.OVAL
                }.mutate()

                dot.setTint(stateColor)
                tvAssetStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null)
                tvAssetStatus.text = asset.state.name

                // Null identifiers show the N/A string, so a recycled row never keeps the previous
                // asset's values.
                tvAssetId.text = asset.assetTag ?: holder.itemView.context.getString(R.string.na)
                tvBarcode.text = asset.barcode ?: holder.itemView.context.getString(R.string.na)
                tvSerial.text =
                    asset.serialNumber ?: holder.itemView.context.getString(R.string.na)
                tvUserName.text =
                    asset.user?.name ?: holder.itemView.context.getString(R.string.No_User)

                // Listeners are replaced on each bind, so the lambda captures the asset of the
                // current bind and not a stale one.
                layAuditAdd.setOnClickListener {
                    interaction.onAssetClick(asset)
                }

                button.setOnClickListener {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows later moves. It can be RecyclerView.NO_POSITION (-1) if the item was
                    // removed before layout.
                    interaction.onExpandToggle(holder.getAdapterPosition())
                }

                // The full bind sets only the panel's visibility. The button's rotation is set
                // only in the payload overload.
                layMoreInfo.visibility =
                    if (assetWithState.isExpanded) View.VISIBLE else View.GONE

                // Accessibility content descriptions
                tvAssetName.contentDescription = holder.itemView.context.getString(
                    R.string.productAssetNameAccessibilityContentDescription,
                    asset.name
                )
                tvProductType.contentDescription = holder.itemView.context.getString(
                    R.string.productTypeWithUsername_accessibility_description,
                    asset.productType.name
                )
                tvSiteName.contentDescription = holder.itemView.context.getString(
                    R.string.siteNameAccessibilityContentDescription,
                    asset.site?.name
                )
                tvAuditStatus.contentDescription = holder.itemView.context.getString(
                    R.string.statusWithUserAccessibilityContentDescription,
                    statusName
                )
                tvAssetId.contentDescription = asset.assetTag
                    ?: holder.itemView.context.getString(R.string.No_User)
                tvSerial.contentDescription = asset.serialNumber
                    ?: holder.itemView.context.getString(R.string.No_User)
                tvBarcode.contentDescription = asset.barcode
                    ?: holder.itemView.context.getString(R.string.No_User)
            }

        } else if (holder is SelfAuditCardViewHolder) {
            // In this mode every item must be an AuditedAssets, or the cast throws
            // ClassCastException.
            val ui = getItem(position) as ExtendedAssetInfoUiModel.AuditedAssets
            val holder: SelfAuditCardViewHolder =
                holder as SelfAuditCardViewHolder
            holder.binding.tvAssetName.text = ui.asset.name
            holder.binding.tvProductType.text = ui.asset.product.name
            // The status always reads as not checked in, whatever the item's audit state. It is
            // forced visible in case the layout hides it.
            holder.binding.tvAuditStatus.text =
                holder.itemView.context.getString(R.string.not_checked_in)
            holder.binding.tvAuditStatus.visibility = View.VISIBLE
            holder.binding.button.contentDescription =
                holder.itemView.context.getString(R.string.click_to_view_more_info_in_asset_details, ui.asset.name)
            holder.binding.button.setOnClickListener { interaction.onAssetClick(ui.asset) }

            holder.binding.tvAssetName.contentDescription =
                holder.itemView.context.getString(R.string.productAssetNameAccessibilityContentDescription,
                    ui.asset.name)

            holder.binding.tvProductType.contentDescription =
                holder.itemView.context.getString(R.string.productTypeAccessibilityContentDescription, ui.asset.product.name)

            // Reads back the text set just above, so the description matches what is on screen.
            holder.binding.tvAuditStatus.contentDescription =
                holder.itemView.context.getString(R.string.statusWithUserAccessibilityContentDescription, holder.binding.tvAuditStatus.text)

        } else if (holder is SelfAuditWidgetViewHolder) {
            // Binds exactly as the card branch does; only the inflated layout differs.
            val ui = getItem(position) as ExtendedAssetInfoUiModel.AuditedAssets

            val holder: SelfAuditWidgetViewHolder =
                holder as SelfAuditWidgetViewHolder
            holder.binding.tvAssetName.text = ui.asset.name
            holder.binding.tvProductType.text = ui.asset.product.name
            holder.binding.tvAuditStatus.text =
                holder.itemView.context.getString(R.string.not_checked_in)
            holder.binding.tvAuditStatus.visibility = View.VISIBLE
            holder.binding.button.contentDescription =
                holder.itemView.context.getString(R.string.click_to_view_more_info_in_asset_details, ui.asset.name)
            holder.binding.button.setOnClickListener { interaction.onAssetClick(ui.asset) }

            holder.binding.tvAssetName.contentDescription =
                holder.itemView.context.getString(R.string.productAssetNameAccessibilityContentDescription,
                    ui.asset.name)

            holder.binding.tvProductType.contentDescription =
                holder.itemView.context.getString(R.string.productTypeAccessibilityContentDescription, ui.asset.product.name)

            holder.binding.tvAuditStatus.contentDescription =
                holder.itemView.context.getString(R.string.statusWithUserAccessibilityContentDescription, holder.binding.tvAuditStatus.text)

        } else if (holder is MyAuditedAssetViewHolder) {
            // Audited-list rows also require AuditedAssets items, or the cast fails.
            val ui = getItem(position) as ExtendedAssetInfoUiModel.AuditedAssets
            val holder: MyAuditedAssetViewHolder =
                holder as MyAuditedAssetViewHolder
            holder.binding.tvAssetName.text = ui.asset.name
            holder.binding.tvproductType.text =
                ui.asset.productType.displayName
            holder.binding.tvSiteName.text = ui.asset.site?.name
                ?: holder.itemView.context.getString(R.string.No_User)
            holder.binding.tvUserName.text = ui.asset.user?.name
                ?: holder.itemView.context.getString(R.string.No_User)
            holder.binding.tvAssetStatus.text =
                ui.fenteTroState?.displayName ?: holder.itemView.context.getString(R.string.na)
            // auditedTime is optional; without it the time shows N/A.
            holder.binding.tvAuditTime.text =
                ui.auditedTime?.displayValue ?: holder.itemView.context.getString(R.string.na)

            // Same state-to-colour mapping as getStateColor, repeated here because that helper
            // belongs to PendingAssetViewHolder. A null fenteTroState gives grey_200.
            when (ui.fenteTroState?.internalName) {
                "new_assets" -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.sky_blue_200
                        )
                    )
                }

                "audited_assets" -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.green_500
                        )
                    )
                }

                "out_of_scope_assets" -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.sky_blue_200
                        )
                    )
                }

                "missing_assets" -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.orange_200
                        )
                    )
                }

                "pending_assets" -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.orange_200
                        )
                    )

                }

                else -> {
                    holder.binding.tvAssetStatus.setTextColor(
                        holder.itemView.context.getColor(
                            R.color.grey_200
                        )
                    )
                }
            }

            // Only an explicit true counts as deleted; null and false both show the asset's real
            // lifecycle state.
            val statusName: String?
            if (ui.isAssetDeleted == true) {
                statusName = holder.itemView.context.getString(R.string.disposed_status)
                holder.binding.tvStatusName.text = statusName
                // show removed asset color
                val stateColor = Color.parseColor("#CBCBCB")
                val dot = GradientDrawable().apply {
                    val size =
                        holder.itemView.context.resources.getInteger(R.integer.status_dot_size_dp)
                    setSize(size, size)
                    shape = GradientDrawable.OVAL // circle
                }.mutate()
                dot.setTint(stateColor)
                holder.binding.tvStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    dot,
                    null,
                    null,
                    null
                )

            } else {
                // statusName is kept so the accessibility description at the end uses whichever
                // branch ran.
                statusName = ui.asset.state.name
                holder.binding.tvStatusName.text = statusName

                // Same state-to-colour table as in the pending branch; keep the two in step when
                // adding a state.
                val stateColor = when (ui.asset.state.internalName) {
                    "In Use" -> Color.parseColor("#55cc98")
                    "Expired" -> Color.parseColor("#fa0909")
                    "In Repair" -> Color.parseColor("#ff8a58")
                    "Disposed" -> Color.parseColor("#248eba")
                    "In Store" -> Color.parseColor("#6a6a6a")
                    else -> Color.parseColor("#CBCBCB")
                }

                val dot = GradientDrawable().apply {
                    val size =
                        holder.itemView.context.resources.getInteger(R.integer.status_dot_size_dp)
                    setSize(size, size)
                    shape = GradientDrawable.OVAL // circle
                }.mutate()
                dot.setTint(stateColor)
                holder.binding.tvStatusName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    dot,
                    null,
                    null,
                    null
                )
            }

            // Same VIP rule as the pending row, reusing that holder's 0 constant for the empty
            // sides.
            if (PermissionHandler.isTechnicianUser() && ui.asset.user?.isVipUser == true) {
                holder.binding.tvUserName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.vip_user_icon,
                    PendingAssetViewHolder.DEFAULT_VALUE,
                    PendingAssetViewHolder.DEFAULT_VALUE,
                    PendingAssetViewHolder.DEFAULT_VALUE
                )
            } else {
                holder.binding.tvUserName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.user_icon,
                    PendingAssetViewHolder.DEFAULT_VALUE,
                    PendingAssetViewHolder.DEFAULT_VALUE,
                    PendingAssetViewHolder.DEFAULT_VALUE
                )
            }

            holder.binding.tvAssetName.contentDescription =
                holder.itemView.context.getString(R.string.productAssetNameAccessibilityContentDescription,
                    ui.asset.name)

            holder.binding.tvproductType.contentDescription =
                holder.itemView.context.getString(R.string.productTypeWithUsername_accessibility_description,
                    ui.asset.productType.displayName)

            // Built from the text already set, so the No_User fallback is spoken when the asset
            // has no user.
            holder.binding.tvUserName.contentDescription =
                holder.itemView.context.getString(R.string.userNameAccessibilityContentDescription,
                    holder.binding.tvUserName.text)

            holder.binding.tvSiteName.contentDescription =
                holder.itemView.context.getString(R.string.siteNameAccessibilityContentDescription,
                    holder.binding.tvSiteName.text)

            // statusName is either the disposed string or asset.state.name, depending on
            // isAssetDeleted.
            holder.binding.tvStatusName.contentDescription =
                holder.itemView.context.getString(R.string.productAssetStatusAccessibilityContentDescription,
                    statusName)
        }

    }

    /**
     * Partial bind. With no payloads it falls back to the full bind. With any payload, only
     * pending rows are touched, and only their expand state; the payload contents are never read.
     * For example, after the item's isExpanded becomes true and notifyItemChanged(pos, x) is
     * called, the button turns 180 degrees and layMoreInfo shows, and no text is rebound. Other
     * holder types ignore payload updates entirely.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder is PendingAssetViewHolder) {
                val pendingHolder = holder as PendingAssetViewHolder
                // getItem reads the current list, so the item's isExpanded must already be updated
                // before the payload notify.
                val asset = getItem(position) // Get the item from the adapter
                if (asset.isExpanded) {
                    pendingHolder.binding.button.rotation = 180F
                    pendingHolder.binding.layMoreInfo.visibility = View.VISIBLE
                } else {
                    pendingHolder.binding.button.rotation = 0F
                    pendingHolder.binding.layMoreInfo.visibility = View.GONE
                }
            }
        }
    }


    /**
     * viewType here is the constructor value passed back through getItemViewType, so exactly one
     * branch is used for the adapter's lifetime.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater =
            LayoutInflater.from(parent.context)
        if (viewType == 2) {
            val binding = ListItemAuditScannedAssetBinding.inflate(
                inflater, parent, false
            )
            return MyAuditedAssetViewHolder(binding)
        } else if (viewType == 3) {
            val binding = ListItemPendingSelfAuditWidgetBinding.inflate(
                inflater, parent, false
            )
            return SelfAuditWidgetViewHolder(binding)
        } else if (viewType != 1) {
            val binding = ListItemPendingSelfAuditBinding.inflate(
                inflater, parent, false
            )
            return SelfAuditCardViewHolder(binding)
        }
        val binding = ListItemAuditExtendedUiAssetBinding.inflate(inflater, parent, false)
        val holder = PendingAssetViewHolder(binding)
        return holder
    }

    /**
     * Holder for the expandable pending row. It also owns the audit-state colour lookup and the 0
     * resource-id constant that the other branches use.
     */
    class PendingAssetViewHolder(val binding: ListItemAuditExtendedUiAssetBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Maps an audit-state internalName to a colour from the holder's context. For example,
         * "out_of_scope_assets" gives sky_blue_200, and null or any unlisted name gives grey_200.
         */
        fun getStateColor(internalName: String?): Int {
            return when (internalName) {
                "audited_assets" -> itemView.context.getColor(R.color.green_500)

                "new_assets",
                "out_of_scope_assets" -> itemView.context.getColor(R.color.sky_blue_200)

                "missing_assets",
                "pending_assets" -> itemView.context.getColor(R.color.orange_200)

                else -> itemView.context.getColor(R.color.grey_200)
            }
        }


        companion object {
            /**
             * Passed as a drawable resource id; 0 tells
             * setCompoundDrawablesRelativeWithIntrinsicBounds to draw nothing on that side.
             */
            const val DEFAULT_VALUE = 0
        }
    }

    class SelfAuditWidgetViewHolder(
        val binding: ListItemPendingSelfAuditWidgetBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val DEFAULT_VALUE = 0
        }
    }

    class SelfAuditCardViewHolder(
        val binding: ListItemPendingSelfAuditBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val DEFAULT_VALUE = 0
        }
    }

    /**
     * Holds only the binding; all of its views are set in the MyAuditedAssetViewHolder branch of
     * onBindViewHolder.
     */
    class MyAuditedAssetViewHolder(
        val binding: ListItemAuditScannedAssetBinding
    ) :
        RecyclerView.ViewHolder(binding.root)

}
