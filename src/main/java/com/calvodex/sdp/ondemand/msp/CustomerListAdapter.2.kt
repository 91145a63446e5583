/*
 * Shows customers in a RecyclerView list, binding each customer's name into an inflated card and
 * passing taps on the members view to the onItemClick callback given at construction. Lists
 * submitted to this ListAdapter are diffed with diffCallback, which matches rows by id and then
 * compares whole objects. The row at position 0 never shows the members view.
 */
package com.calvodex.sdp.ondemand.msp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.LayoutCustomerItemCardBinding

class CustomerListAdapter(
    var onItemClick: (CustomersListResponse.Customer) -> Unit
) :
    ListAdapter<CustomersListResponse.Customer, CustomerListAdapter.CustomerViewHolder>(diffCallback) {


    /**
     * toString adds the displayed customer name to the default holder description.
     */
    inner class CustomerViewHolder(val binding: LayoutCustomerItemCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        override fun toString(): String {
            return super.toString() + " '" + binding.customerName.text + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerViewHolder {
        val from = LayoutInflater.from(parent.context)
        // The inflate call passes false for attachToRoot because RecyclerView attaches the row
        // view itself.
        val customerViewHolder = CustomerViewHolder(
            LayoutCustomerItemCardBinding.inflate(from, parent, false)
        )

        return customerViewHolder
    }

    override fun onBindViewHolder(holder: CustomerViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.apply {
            customerName.text = item.name
            // Holders are recycled, so both branches set visibility explicitly; otherwise a row
            // could keep the GONE state of an earlier first row.
            if (position == 0) {
                customerViewMembersTv.visibility = View.GONE
            } else {
                customerViewMembersTv.visibility = View.VISIBLE
                // The listener captures the item bound here, so a click reports this customer even
                // if the list changes before the click.
                customerViewMembersTv.setOnClickListener {
                    onItemClick(item)
                }
            }
        }
    }


}

// Customers are the same item when their ids match; contents are compared by equality.
val diffCallback = object : DiffUtil.ItemCallback<CustomersListResponse.Customer>() {
    override fun areContentsTheSame(
        oldItem: CustomersListResponse.Customer,
        newItem: CustomersListResponse.Customer
    ): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(
        oldItem: CustomersListResponse.Customer,
        newItem: CustomersListResponse.Customer
    ): Boolean {
        return oldItem.id == newItem.id
    }
}
