/*
 * Lists assets in one of two row layouts, fixed for the whole adapter by its ViewType:
 * NO_CARD_VIEW yields the widget row and CARD_VIEW the card row. Both binds fill the asset and
 * product names and show an acknowledgement chip whose icon, text and click depend on the
 * acknowledgement status. They also show a report-issue button only while
 * PermissionHandler.canCreateRequests() returns true. Taps are forwarded to the
 * IMyAssetInteraction given to the constructor. Diffing uses Diff_Callback from the companion.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ListItemMyAssetsListBinding
import com.calvodex.sdp.ondemand.databinding.ListItemMyAssetsWidgetBinding
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.resolveString
import java.util.Objects

class MyAssetsAdapter(
    private val viewType: ViewType,
    private val iMyAssetInteraction: IMyAssetInteraction
) : ListAdapter<AssetDetailResponse.Asset, RecyclerView.ViewHolder>(Diff_Callback) {

    class MyAssetsCardViewHolder(val listItemMyAssetBinding: ListItemMyAssetsListBinding) : RecyclerView.ViewHolder(listItemMyAssetBinding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    class MyAssetsNoCardViewHolder(val listItemMyAssetsWidgetBinding: ListItemMyAssetsWidgetBinding) : RecyclerView.ViewHolder(listItemMyAssetsWidgetBinding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

    enum class ViewType {
        NO_CARD_VIEW, //Widget
        CARD_VIEW,    //List
    }

    /**
     * Every position gets the same type, taken from the constructor's ViewType; onCreateViewHolder
     * maps 1 to the widget holder and sends 2, like any other value, to the card holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            ViewType.NO_CARD_VIEW -> 1
            ViewType.CARD_VIEW -> 2
        }
    }

    /**
     * The branch depends only on the holder's class, and the two branches run the same logic over
     * different bindings, so a change to one has to be made in the other as well.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is MyAssetsCardViewHolder) {
            with(holder.listItemMyAssetBinding) {
                tvName.text = item.name
                tvProduct.text = item.product.name
                val acknowledgement = item.acknowledgement

                // Local reference to the binding's chip view, used by every branch below.
                val ack = ack
                when {
                    // Status is matched on internalName ignoring case, so "Pending" and "PENDING"
                    // both land here, while the chip shows the separate status name. Only this
                    // pending branch passes showDialog as true. A null nested acknowledgement id
                    // is passed on as an empty string rather than null.
                    acknowledgement != null && acknowledgement.status.internalName.equals("pending", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_aknowledge_pending, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), true)
                        }
                    }

                    // The received and not_received branches differ only in icon; both pass
                    // showDialog as false.
                    acknowledgement != null && acknowledgement.status.internalName.equals("received", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_acknowledge_accept_light, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), false)
                        }
                    }

                    acknowledgement != null && acknowledgement.status.internalName.equals("not_received", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_aknowledge_reject, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), false)
                        }
                    }

                    else -> {
                        // Covers a null acknowledgement and any status not listed above. Holders
                        // are reused, so the listener and visibility left by an earlier asset must
                        // be undone here, just as the other branches set VISIBLE explicitly.
                        ack.setOnClickListener(null)
                        ack.visibility = View.GONE
                    }
                }

                // Checked on every bind, so a permission change shows only once rows are rebound.
                // The else branch clears the listener left over from an earlier bind of this
                // holder.
                if (PermissionHandler.canCreateRequests()) {
                    ivReportIssue.visibility = View.VISIBLE
                    ViewCompat.setTooltipText(ivReportIssue, holder.resolveString(R.string.report_an_issue))
                    ivReportIssue.setOnClickListener {
                        iMyAssetInteraction.onReportIssue(item)
                    }
                } else {
                    ivReportIssue.visibility = View.GONE
                    ivReportIssue.setOnClickListener(null)
                }

            }
        } else if (holder is MyAssetsNoCardViewHolder) {
            // Mirrors the card branch line for line, against the widget binding.
            with(holder.listItemMyAssetsWidgetBinding) {
                tvName.text = item.name
                tvProduct.text = item.product.name
                val acknowledgement = item.acknowledgement

                val ack = ack
                when {
                    acknowledgement != null && acknowledgement.status.internalName.equals("pending", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_aknowledge_pending, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), true)
                        }
                    }

                    acknowledgement != null && acknowledgement.status.internalName.equals("received", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_acknowledge_accept_light, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), false)
                        }
                    }

                    acknowledgement != null && acknowledgement.status.internalName.equals("not_received", true) -> {
                        ack.visibility = View.VISIBLE
                        ack.text = acknowledgement.status.name
                        ack.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_aknowledge_reject, 0, 0, 0)
                        ack.setOnClickListener {
                            iMyAssetInteraction.updateAcknowledgement(item.id, acknowledgement.acknowledgement?.id.orEmpty(), false)
                        }
                    }

                    else -> {
                        ack.setOnClickListener(null)
                        ack.visibility = View.GONE
                    }
                }

                if (PermissionHandler.canCreateRequests()) {
                    ivReportIssue.visibility = View.VISIBLE
                    ViewCompat.setTooltipText(ivReportIssue, holder.resolveString(R.string.report_an_issue))
                    ivReportIssue.setOnClickListener {
                        iMyAssetInteraction.onReportIssue(item)
                    }
                } else {
                    ivReportIssue.visibility = View.GONE
                    ivReportIssue.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Type 1 inflates the widget layout, and every other type, including the 2 that CARD_VIEW
     * produces, inflates the card layout. Rows are not attached to the parent here, because
     * RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val binding = ListItemMyAssetsWidgetBinding.inflate(inflater, parent, false)
                MyAssetsNoCardViewHolder(binding)
            }

            else -> {
                val binding = ListItemMyAssetsListBinding.inflate(inflater, parent, false)
                MyAssetsCardViewHolder(binding)
            }
        }
    }

    companion object {
        /**
         * Items count as the same only when Objects.deepEquals holds, which for non-array objects
         * comes down to equals. Contents are then judged by id alone. Whether an edited asset
         * counts as the same item therefore depends on how Asset defines equals.
         */
        val Diff_Callback = object : DiffUtil.ItemCallback<AssetDetailResponse.Asset>() {
            override fun areItemsTheSame(
                oldItem: AssetDetailResponse.Asset,
                newItem: AssetDetailResponse.Asset
            ): Boolean {
                return Objects.deepEquals(oldItem, newItem)
            }

            override fun areContentsTheSame(
                oldItem: AssetDetailResponse.Asset,
                newItem: AssetDetailResponse.Asset
            ): Boolean {
                return oldItem.id == newItem.id
            }

        }

        /**
         * The acknowledgmentId passed on is the id of the asset's acknowledgement form, as the
         * details screen opens it; showDialog is true only while the acknowledgement is pending.
         */
        interface IMyAssetInteraction {
            /**
             * Called from the acknowledgement chip in both layouts, with the bound asset's id.
             */
            fun updateAcknowledgement(assetId: String, acknowledgmentId: String, showDialog: Boolean)
            /**
             * Called with the whole bound asset when the report-issue button is tapped. The button
             * has a listener only if canCreateRequests() returned true at bind time.
             */
            fun onReportIssue(asset: AssetDetailResponse.Asset)
        }
    }
}
