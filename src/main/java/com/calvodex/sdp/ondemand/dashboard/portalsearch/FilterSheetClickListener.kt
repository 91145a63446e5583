/*
 * Handles taps on the portal filter sheet's buttons, with clickType fixed for each button. Type 0
 * resets the portal choice in both the sheet and its adapter and leaves the sheet open. Every
 * other type gathers the module names behind the checked chips, reports them through
 * filterClickInteraction and then dismisses the sheet.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.view.View

class FilterSheetClickListener(
    private val sheet: PortalsFilterBottomSheet,
    private val clickType: Int
): View.OnClickListener {

    // 0: clear the selected portal; 1: apply portal and modules; any other value: apply modules only
    override fun onClick(view: View?) {
        when(clickType){
            0 -> {
                // The sheet's field is cleared before updateSelectedPortal so that the refresh
                // reads null.
                sheet.selectedPortal = null
                sheet.updateSelectedPortal()
                sheet.adapter.selectedPortal = null
                sheet.adapter.h()
            }
            1 -> {
                val selectedModule = mutableListOf<String>()
                // Chip ids that getModuleFromChipId maps to null are skipped, so no checked chips
                // yields an empty list rather than no call.
                sheet.binding.chipGroup.checkedChipIds.forEach { sheet.getModuleFromChipId(it)?.apply { selectedModule += this } }
                sheet.filterClickInteraction.onPortalChanged(sheet.selectedPortal, selectedModule)
                sheet.dismiss()
            }
            else -> {
                val selectedModule = mutableListOf<String>()
                sheet.binding.chipGroup.checkedChipIds.forEach { sheet.getModuleFromChipId(it)?.apply { selectedModule += this } }
                sheet.filterClickInteraction.onModulesSelected(selectedModule)
                sheet.dismiss()
            }
        }
    }
}
