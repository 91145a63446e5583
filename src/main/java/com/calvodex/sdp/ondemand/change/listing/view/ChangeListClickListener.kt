/*
 * Handles taps on the change list screen, with clickType choosing the action. A value of 0 records
 * a search analytics event, flips the view flipper to its search page and opens the search field.
 * A value of 1 shows the module filters dialog for changes, and any other value shows the customer
 * chooser bottom sheet.
 */
package com.calvodex.sdp.ondemand.change.listing.view

import android.view.View
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.msp.CustomerChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.filters.view.ModuleFiltersFragment
import com.calvodex.sdp.ondemand.utils.ZAEvents
import com.zoho.apptics.analytics.AppticsEvents

class ChangeListClickListener(private val fragment: ChangeListFragment, private val clickType: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(clickType) {
            0 -> {
                AppticsEvents.trackEvent(ZAEvents.Change.SearchByTitle)
                fragment.binding!!.viewFlipper.displayedChild = 1
                fragment.binding!!.searchView.openSearch()
            }
            1 -> {
                // Looking up the tag first keeps repeated taps from stacking a second copy while
                // one is still added.
                val existingFragment: Fragment? = fragment.childFragmentManager.findFragmentByTag("module_filters_fragment")
                if (existingFragment == null || !existingFragment.isAdded)
                    ModuleFiltersFragment.newInstance("change", null).show(fragment.childFragmentManager, "module_filters_fragment")
            }
            else -> {
                val existingFragment: Fragment? = fragment.childFragmentManager.findFragmentByTag("customer_bottom_sheet_tag")
                if (existingFragment == null || !existingFragment.isAdded) {
                    val bottomSheetFragment = CustomerChooserBottomSheetFragment.newInstance(null, true)
                    bottomSheetFragment.show(fragment.childFragmentManager, "customer_bottom_sheet_tag")
                }
            }
        }
    }
}
