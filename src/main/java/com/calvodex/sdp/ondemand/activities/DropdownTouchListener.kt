package com.calvodex.sdp.ondemand.activities

import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

/**
 * Opens the option list of one sync-settings field (type 0 frequency, 1 reminder time) as a
 * dropdown when a touch on it is released.
 */
class DropdownTouchListener(
    private val activity: SettingsActivity,
    private val items: Array<String>,
    private val dropdown: AutoCompleteTextView,
    private val dropdownType: Int
) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Acting only on ACTION_UP keeps the dropdown from opening on down and move events of the
        // same gesture; both types fill their own field the same way.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items)
            dropdown.setAdapter(adapter)
            dropdown.showDropDown()
        }
        return true
    }
}
