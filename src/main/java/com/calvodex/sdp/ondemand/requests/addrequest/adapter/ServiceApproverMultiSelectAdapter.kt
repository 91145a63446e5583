/*
 * Shows approvers as single-line rows, each with a check icon that is visible when selectedItems
 * holds an entry with the same id. Every bind attaches a fresh SdpActionClickListener. The
 * listener gets the row binding, this adapter, the item and the constant 21. Rows are compared
 * with the shared diffCallBack.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import app.listeners.SdpActionClickListener

class ServiceApproverMultiSelectAdapter(
    internal val selectedItems: ArrayList<SDPObjectFaFr>
) : ListAdapter<SDPObjectFaFr, ServiceApproverMultiSelectAdapter.ViewHolder>(diffCallBack) {
    class ViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        companion object {
            const val approverViewType = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = ListItemSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null item leaves the row with whatever it was last bound with.
        getItem(position)?.let { it ->
            with(holder.binding) {
                // Matching by id means a different object with the same id still shows as
                // selected.
                val selectedItem =
                    selectedItems.firstOrNull { it1 -> it1.id == it.id } != null
                iconImage.visibility = if (selectedItem) View.VISIBLE else View.GONE
                labelText.text = it.name
                val clickListener =
                    SdpActionClickListener(this, this@ServiceApproverMultiSelectAdapter, it, 21)
                rootLayout.setOnClickListener(clickListener)
            }
        }
    }
}
