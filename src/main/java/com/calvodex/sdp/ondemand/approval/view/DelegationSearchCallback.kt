/*
 * Relays events from the delegation sheet by kind: kind 0 stores the typed text and pushes its
 * trimmed form into the view model's search stream, and other kinds submit a received list to the
 * approver adapter and then run the one-time scroll to the top.
 */
package com.calvodex.sdp.ondemand.approval.view

class DelegationSearchCallback(private val sheet: SelectUserForApprovalDelegationBottomSheet, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val model = sheet.viewModel
                model.searchText = p1 as String
                model.searchSubject.onNext(model.searchText.trim())
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = p1 as List<Any>
                sheet.approverAdapter.submitList(list, ApprovalActionRunnable(sheet, 2))
            }
        }
    }
}
