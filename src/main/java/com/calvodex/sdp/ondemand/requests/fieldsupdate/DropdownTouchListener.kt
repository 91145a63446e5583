/*
 * Opens a dropdown of fixed string items on the status-comment dialog when a touch is released,
 * and dropdownType chooses which of the dialog's two dropdowns gets them. A new ArrayAdapter is
 * built on each release, so the list shown always matches the items given at construction.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter

class DropdownTouchListener(
    private val dialog: RequestStatusCommentDialog,
    private val items: List<String?>,
    private val dropdownType: Int
) :
    View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        // Shows the item list as a dropdown once the touch is released
        when (dropdownType) {
            // Type 0 fills secondDropdown, and every other value fills firstDropdown.
            0 -> {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    val adapter = ArrayAdapter(
                        dialog.requireContext(),
                        android.R.layout.simple_list_item_1,
                        items
                    )
                    dialog.binding!!.secondDropdown.setAdapter(adapter)
                    dialog.binding!!.secondDropdown.showDropDown()
                }
            }

            else -> {
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    val adapter = ArrayAdapter(
                        dialog.requireContext(),
                        android.R.layout.simple_list_item_1,
                        items
                    )
                    dialog.binding!!.firstDropdown.setAdapter(adapter)
                    dialog.binding!!.firstDropdown.showDropDown()
                }
            }

        }
        // Returning true consumes every touch event, including the down and move events that do
        // nothing here.
        return true
    }
}
