/*
 * Serves as a LiveData observer for three fragments, with the id choosing the fragment and how the
 * emitted value is read. Id 0 ignores the value and rebinds the current customer. Id 1 reads the
 * value as a Boolean filter flag. Any other id reads it as a nullable list of hardware detail
 * rows.
 */
package com.calvodex.sdp.ondemand.asset.view

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.utils.BaseFragment

class LiveDataObserverFunction<T>(fragment: BaseFragment, id: Int) : Function1<T, Unit> {

    val fragment: BaseFragment
    val id: Int

    init {
        this.fragment = fragment
        this.id = id
    }

    override fun invoke(p1: T) {
        when(id) {
            0 -> {
                val dashboardFragment = (fragment as AssetDashboardFragment)
                // binding!! throws if the fragment's binding is null when the value arrives.
                dashboardFragment.binding!!.mspCustomerView.bindCustomer(AppDelegate.getInstance().customer)
            }
            1 -> {
                val hasFilterApplied = p1 as Boolean
                val scannedResultFragment = fragment as ScannedResultFragment
                // The selection is cleared only when no filter is applied. When a filter is
                // applied, existing selections are kept.
                if (scannedResultFragment.selectionTracker?.hasSelection() == true && !hasFilterApplied) {
                    scannedResultFragment.selectionTracker?.clearSelection()
                }
                // Pull-to-refresh is disabled while rows are selected. A null tracker counts as no
                // selection.
                scannedResultFragment.binding!!.swipeLayout.isEnabled = scannedResultFragment.selectionTracker?.hasSelection() != true
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val hardwareDetails = p1 as List<com.calvodex.sdp.ondemand.asset.model.AssetDetailUiModel>?
                val fragment = (fragment as WorkstationHardwareDetailsFragment)
                fragment.detailsAdapter.items.apply {
                    clear()
                    // A null list empties the adapter.
                    addAll(hardwareDetails ?: emptyList())
                }
                // notifyDataSetChanged is used because the whole list is replaced rather than
                // edited item by item.
                fragment.detailsAdapter.notifyDataSetChanged()
            }
        }
    }
}
