package com.calvodex.sdp.ondemand.requests.checklist.view

import android.widget.Toast
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse

/**
 * Callback shared by several observers of [RequestChecklistActivity]; [selector] picks the action.
 */
class ChecklistActivityCallback(
    private val activity: RequestChecklistActivity,
    private val selector: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (selector) {
            0 -> with(activity) {
                // Selector 0 expects a String and always shows it as a message with the second argument
                // fixed at 0.
                showMessage(value as String, Toast.LENGTH_SHORT)
            }

            else -> with(activity) {
                // Any selector other than 0 refreshes the adapter; the value must be a list of
                // checklists or the unchecked cast throws. The rows are redrawn once the list is
                // in: the details screen replaces the summary of the wrapper it was handed in
                // place, which is this list's own item when the intent's extras are handed on
                // without parcelling, and then the diff finds that row unchanged.
                adapterLazy.value.submitList(value as List<ChecklistWrapper>) {
                    adapterLazy.value.notifyItemRangeChanged(0, adapterLazy.value.itemCount)
                }
            }
        }
    }
}
