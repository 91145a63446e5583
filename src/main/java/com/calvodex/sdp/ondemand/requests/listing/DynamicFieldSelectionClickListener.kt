package com.calvodex.sdp.ondemand.requests.listing

import android.view.View

class DynamicFieldSelectionClickListener(
        val fragment: RequestListDynamicFieldSelectionFragment,
        val option: Int,
) : View.OnClickListener {
    /**
     * The option fixes the meaning of a click: 0 hides the label, 1 dismisses, 2 picks field 1,
     * and any other value picks field 2.
     */
    override fun onClick(v: View) {
        when (option) {
            // Hide the fields label
            0 -> fragment.binding!!.tvFields.visibility = View.GONE

            // Dismiss the fragment
            1 -> fragment.dismiss()

            // When field 1 is clicked
            2 -> {
                // If field 1 is not already selected
                if (fragment.viewModel.selectedField != "field_1") {
                    // Highlight Field 1
                    fragment.highlightFirstTab()

                    // Changing the selected field
                    fragment.viewModel.selectedField = "field_1"

                    //Call the view model to get the field list for field 1
                    fragment.viewModel.updateFieldList()
                }
            }

            // When field 2 is clicked
            else -> {
                // Clicking the tab that is already selected does nothing, which avoids a needless
                // list refresh.
                if (fragment.viewModel.selectedField != "field_2") {
                    // Highlight Field 2
                    fragment.highlightSecondTab()

                    // Changing the selected field
                    fragment.viewModel.selectedField = "field_2"

                    //Call the view model to get the field list
                    fragment.viewModel.updateFieldList()
                }
            }
        }
    }
}
