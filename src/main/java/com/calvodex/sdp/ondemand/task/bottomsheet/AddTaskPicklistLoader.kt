/*
 * Supplies values by kind: 0 builds the picklist view-model factory for the sheet, and any other
 * kind loads the next page, starting one past the adapter's item count, with the current search
 * term.
 */
package com.calvodex.sdp.ondemand.task.bottomsheet

import com.calvodex.sdp.ondemand.task.viewmodel.AddTaskPickListViewModelFactory

class AddTaskPicklistLoader(
    val sheet: AddTaskPicklistBottomSheet,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> AddTaskPickListViewModelFactory(sheet)
        else -> {
            sheet.loadPickList(sheet.adapter.itemCount + 1, sheet.picklistViewModel.searchTerm)
        }
    }
}
