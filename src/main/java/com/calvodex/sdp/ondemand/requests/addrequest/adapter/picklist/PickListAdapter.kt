/*
 * Shows a list of pickable objects and routes each row click back to the owning bottom sheet
 * through IPickListInterface. getItemViewType picks one of three holders from the item's class and
 * the field tag, and onCreateViewHolder inflates the same selection row for all of them.
 * onBindViewHolder fills the label, highlights selected rows and attaches a click listener
 * specific to each holder. The callback object passed in is also treated as the bottom sheet, and
 * that same object is handed to every listener. List updates go through ListAdapter, which
 * compares items by id and then by equality.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.change.detail.stages.ActionClickListener
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getThemeColor
import app.listeners.SdpActionClickListener

/**
 * selectedItemIds holds display values for UDF rows but ids for the other rows. Reference rows and
 * plain rows only look at its first element.
 */
class PickListAdapter(
    private val multiSelect : Boolean,
    private val selectedItemIds: List<String>,
    iPickListInterface: IPickListInterface,
    private val tag:String,
    private val lookupEntity : String?,
    private val useCmAttributes : Boolean
) :
    ListAdapter<SDPObjectFaFr, RecyclerView.ViewHolder>(getDiffCallBack()) {

    companion object

    /**
     * The callback must be a BaseBottomSheetDialogFragment, or this cast throws when the adapter
     * is constructed. The listeners later cast it back to IPickListInterface.
     */
    private val bottomSheet = iPickListInterface as BaseBottomSheetDialogFragment

    /**
     * The checks run in order. UdfData wins even under a ref_ tag. After that, a
     * RequestUdfReferenceEntity, or any item under a tag such as ref_category, uses the reference
     * holder. Everything else is a plain row.
     */
    override fun getItemViewType(position: Int): Int {
        val sdpObject = getItem(position)
        return if (sdpObject is RequestListResponse.Request.UdfData) {
            UdfViewHolder.viewType
        } else if (sdpObject is RequestUdfReferenceEntity || tag.startsWith("ref_")) {
            UdfReferenceEntityViewHolder.viewType
        } else {
            PickListViewHolder.viewType
        }
    }

    /**
     * All three holders wrap the same ListItemSelectionBinding layout; the view type only decides
     * which bind branch runs.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            UdfViewHolder.viewType -> {
                UdfViewHolder(
                    ListItemSelectionBinding.inflate(
                        (LayoutInflater.from(parent.context)),
                        parent,
                        false
                    )
                )
            }
            UdfReferenceEntityViewHolder.viewType -> {
                UdfReferenceEntityViewHolder(
                    ListItemSelectionBinding.inflate(
                        (LayoutInflater.from(parent.context)),
                        parent,
                        false
                    )
                )
            }
            else -> {
                PickListViewHolder(
                    ListItemSelectionBinding.inflate(
                        (LayoutInflater.from(parent.context)),
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads the item at the holder's bindingAdapterPosition rather than at the position
        // argument, and returns without binding when that item is null.
        val sdpObject = getItem(holder.bindingAdapterPosition) ?: return
        when (holder) {
            is UdfViewHolder -> {
                // Only UdfData items get view type 1, so this cast holds for every item that
                // reaches a UdfViewHolder.
                sdpObject as RequestListResponse.Request.UdfData

                holder.binding.labelText.text = sdpObject.displayValue

                // UDF rows are matched on displayValue rather than id, so for them the selected
                // list must hold display values.
                holder.setSelectedState(selectedItemIds.contains(sdpObject.displayValue))

                // This listener receives the multiSelect flag and the whole selected list, unlike
                // the single-selection listeners below.
                holder.itemView.setOnClickListener(
                    UdfPickListClickListener(
                        multiSelect,
                        holder,
                        bottomSheet as IPickListInterface,
                        sdpObject,
                        tag,
                        selectedItemIds
                    )
                )
            }
            is UdfReferenceEntityViewHolder -> {
                // Reference rows treat only the first selected id as the selection; null means
                // nothing is selected.
                val selectedId = selectedItemIds.getOrNull(0)

                holder.binding.apply {
                    // With useCmAttributes, a reference entity shows its cmAttributes textName. If
                    // that value is null, the label is blank.
                    if (useCmAttributes && sdpObject is RequestUdfReferenceEntity) {
                        labelText.text = sdpObject.cmAttributes?.textName
                    } else {

                        labelText.text = if (sdpObject is RequestListResponse.Request.Requester.Department) {
                            // A department with a site reads as "name, site": for example, HR with
                            // site HQ gives "HR, HQ". Without a site, only the name shows.
                            sdpObject.site?.name?.let { "${sdpObject.name}, $it" } ?: sdpObject.name
                        } else {
                            sdpObject.name
                        }

                    }
                    // The color and the check icon are set in both branches because holders are
                    // recycled and may still carry the previous row's state.
                    if (selectedId == sdpObject.id) {
                        labelText.setTextColor(rootLayout.context.getThemeColor(R.attr.colorPrimary))
                        iconImage.visibility = View.VISIBLE
                    } else {
                        labelText.setTextColor(rootLayout.context.getThemeColor(android.R.attr.textColorPrimary))
                        iconImage.visibility = View.GONE
                    }
                }


                // The listener gets an empty string when nothing is selected. lookupEntity is
                // force-unwrapped, so binding a reference row throws if the adapter was built
                // without one.
                holder.itemView.setOnClickListener(
                    UdfPickListClickListener(
                        selectedId ?: "",
                        sdpObject,
                        bottomSheet as IPickListInterface,
                        tag,
                        lookupEntity!!,
                        useCmAttributes
                    )
                )
            }
            is PickListViewHolder -> {
                // Under the requester tag, an item with a null id is shown as an add action rather
                // than as a real requester. It is labelled with the item's name, or with an empty
                // string when the name is null.
                if (tag == "requester" && sdpObject.id == null){
                    val inputQueryString = sdpObject.name ?: ""
                    holder.binding.apply {
                        labelText.text = holder.itemView.context.getString(R.string.add_as_a_technician_user, inputQueryString)
                        rootLayout.apply {
                            val color = rootLayout.context.getThemeColor(R.attr.colorPrimary)
                            labelText.setTextColor(color)
                            // The padding value is in pixels, which is the unit
                            // setCompoundDrawablePadding expects.
                            labelText.compoundDrawablePadding = 16
                            labelText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add_circle,0,0,0)
                            iconImage.visibility = View.GONE

                            // This row's click goes to SdpActionClickListener with the query text,
                            // instead of to the selection listener used by the other rows.
                            setOnClickListener(
                                SdpActionClickListener(
                                    bottomSheet as IPickListInterface,
                                    inputQueryString,
                                    this@PickListAdapter.tag
                                )
                            )
                        }
                    }
                }else{
                    val selectedItemId = selectedItemIds.getOrNull(0)
                    holder.binding.apply {
                        labelText.text = if (sdpObject is RequestListResponse.Request.Requester.Department) {
                            sdpObject.site?.name?.let { "${sdpObject.name}, $it" } ?: sdpObject.name
                        } else {
                            sdpObject.name

                        }

                        // Clears any add icon that a recycled holder kept from the requester add
                        // row, before the tag-specific icons are set.
                        labelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        // A null selected id also matches any item whose id is null, so such an
                        // item is highlighted when nothing is selected.
                        if (selectedItemId == sdpObject.id) {
                            iconImage.visibility = View.VISIBLE
                            rootLayout.apply {
                                labelText.setTextColor(rootLayout.context.getThemeColor(R.attr.colorPrimary))
                            }
                        } else {
                            iconImage.visibility = View.GONE
                            rootLayout.apply {
                                labelText.setTextColor(rootLayout.context.getThemeColor(android.R.attr.textColorPrimary))
                            }
                        }
                        when(tag) {
                            "requester" -> {
                                // Under the requester tag, every plain row must be a Requester, or
                                // this cast throws.
                                sdpObject as RequestListResponse.Request.Requester
                                // The VIP star shows only for technician users. The else branch
                                // clears it so recycled rows do not keep it.
                                if (PermissionHandler.isTechnicianUser() && sdpObject.isVipUser) {
                                    labelText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_star_small, 0, 0, 0)
                                }else {
                                    labelText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                }
                            }
                            "site" -> {
                                // On MSP instances, a site label starts with its customer's name:
                                // customer C and site S give "C, S". This replaces the label set
                                // above.
                                if (PermissionHandler.isMspInstance() && sdpObject is RequestListResponse.Request.Site) {
                                    labelText.text = sdpObject.customer?.name?.let { "$it, ${sdpObject.name}" } ?: sdpObject.name
                                } else {
                                    labelText.text = sdpObject.name
                                }
                            }
                        }
                        rootLayout.apply {
                            // ActionClickListener receives the selected id, which may be null,
                            // together with the item and the tag.
                            setOnClickListener(
                                ActionClickListener(selectedItemId, sdpObject, bottomSheet as IPickListInterface, this@PickListAdapter.tag)
                            )
                        }
                    }
                }
            }
        }

    }

}

/**
 * A new callback is built for each adapter in the superclass constructor call. Items count as the
 * same when their ids match, so two items with null ids count as one item; contents are compared
 * with equals.
 */
private fun getDiffCallBack() = object : DiffUtil.ItemCallback<SDPObjectFaFr>() {
    override fun areItemsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: SDPObjectFaFr,
        newItem: SDPObjectFaFr
    ): Boolean {
        return oldItem == newItem
    }
}
