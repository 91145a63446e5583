/*
 * Switches the date/time ViewFlipper to match the selected tab: the first tab shows child 0, and
 * every other tab shows child 1. Unselect and reselect do nothing.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import com.google.android.material.tabs.TabLayout

class DateTimePickerTabListener(val dialog: DateTimePickerDialog) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val binding = dialog.binding!!
        if (tab!!.position == 0) {
            binding.vfDateTime.displayedChild = 0
        } else {
            binding.vfDateTime.displayedChild = 1
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
