/*
 * Shows pick list entries in a RecyclerView, and diffCallback works out the changes each time a
 * new list is submitted. Each row shows the item's label and a star for the base currency. When
 * the item's id equals selectedId, the row also shows a check icon and primary-colored text.
 * Tapping a row reports the item and fieldKey to the listener.
 */
package com.calvodex.sdp.ondemand.utils.picklistview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestDepartmentListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.resolveThemeColor

class SdpPickListAdapter(
    internal val fieldKey: String,
    internal val selectedId: String?,
    internal val listener: OnItemSelectionListener?
) : ListAdapter<SDPObjectFaFr, SdpPickListAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(holder.bindingAdapterPosition)
        holder.binding.apply {
            labelText.text = when(item){
                is RequestDepartmentListResponse.Department -> {
                    // A department with a site name shows both, so name IT and site HQ give "IT,
                    // HQ". Without a site name it shows only "IT".
                    item.site?.name?.let { "${item.name}, $it" } ?: item.name
                }
                else -> {
                    item.name
                }
            }

            // The base currency is marked with a star
            labelText.setCompoundDrawablesWithIntrinsicBounds(
                when(item){
                    is WorklogResponse.Worklog.Currency -> {
                        // A 0 resource means no drawable, so the star appears only when this
                        // currency's id matches the base currency's id. Every other row gets no
                        // left icon.
                        if (item.id == PermissionHandler.getBaseCurrency()?.id) R.drawable.ic_star_filled else 0
                    }
                    else -> {
                        0
                    }
                },0,0,0)

            val isSelected = item.id == selectedId
            // Both branches set the icon visibility and the text color. A recycled holder would
            // otherwise keep the look of the row it showed before.
            if (isSelected) {
                iconImage.visibility = View.VISIBLE
                labelText.setTextColor(
                    rootLayout.context.resolveThemeColor(
                        com.google.android.material.R.attr.colorPrimary
                    )
                )
            } else {
                iconImage.visibility = View.GONE
                labelText.setTextColor(
                    rootLayout.context.resolveThemeColor(android.R.attr.textColorPrimary)
                )
            }
            holder.itemView.isSelected = isSelected
            // If the listener is null, the click does nothing.
            rootLayout.setOnClickListener { listener?.onItemSelected(item,fieldKey) }
        }
    }
}
