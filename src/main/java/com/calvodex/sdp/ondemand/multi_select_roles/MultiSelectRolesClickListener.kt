/*
 * Handles a click by passing the view model's selected entities to the sheet's
 * ionMultiSelectRoleInteraction and then dismissing the sheet.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import android.view.View

class MultiSelectRolesClickListener(private val sheet: MultiSelectRolesBottomSheet) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.run {
            ionMultiSelectRoleInteraction.onRolesSelected(viewModel.selectedEntities)
            dismiss()
        }
    }
}
