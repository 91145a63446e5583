/*
 * Binds customers to list rows, marks the row whose id equals the selectedId given at
 * construction, and reports taps through a callback. As a ListAdapter, it diffs each submitted
 * list off the main thread using diffCallback. That callback matches rows by id and rebinds a row
 * when its customer is no longer equal.
 */
package com.calvodex.sdp.ondemand.msp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemCustomerBinding
import com.calvodex.sdp.ondemand.utils.getThemeColor

class CustomerListAdapter(
    private val selectedId: String?,
    private val onCustomerSelectionListener: (CustomersListResponse.Customer) -> Unit
) :
    ListAdapter<CustomersListResponse.Customer, CustomerListAdapter.ListItemSelectionViewHolder>(
        diffCallback
    ) {

    /**
     * Every bind sets each indicator and color both ways, so a recycled row keeps nothing from its
     * previous customer.
     */
    override fun onBindViewHolder(holder: CustomerListAdapter.ListItemSelectionViewHolder, position: Int) {
        val customer = getItem(position)
        holder.binding.nameText.text = customer.name
        holder.binding.root.apply {
            // Kotlin == on nullable strings: a null selectedId marks only customers whose id is
            // also null.
            val isItemSelected = selectedId == customer.id
            val context = context
            val textColorId = if (isItemSelected) {
                holder.binding.selectedIndicator.visibility = View.VISIBLE
                // These are theme attributes, resolved to colors by getThemeColor below.
                R.attr.colorPrimary
            } else {
                holder.binding.selectedIndicator.visibility = View.GONE
                android.R.attr.textColorPrimary
            }
            isSelected = isItemSelected
            holder.binding.nameText.setTextColor(context.getThemeColor(textColorId))
        }
        // isMsp is nullable; null hides the icon just as false does.
        holder.binding.ivIsMsp.visibility = if (customer.isMsp == true) View.VISIBLE else View.GONE
        // Any non-null deletedTime shows the inactive icon.
        holder.binding.ivIsInactive.visibility =
            if (customer.deletedTime != null) View.VISIBLE else View.GONE
        // The lambda captures this bind's customer; rebinding the holder replaces it.
        holder.binding.root.setOnClickListener { onCustomerSelectionListener(customer) }
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): CustomerListAdapter.ListItemSelectionViewHolder {
        val binding = ListItemCustomerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ListItemSelectionViewHolder(binding)
    }

    class ListItemSelectionViewHolder(val binding: ListItemCustomerBinding) : RecyclerView.ViewHolder(binding.root)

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
        // Rows match by id, so a changed customer updates in place; two null ids count as the same
        // item.
        return oldItem.id == newItem.id
    }
}
