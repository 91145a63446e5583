package com.calvodex.sdp.ondemand.requests.checklist.view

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
                showMessage(value as String, 0)
            }

            else -> with(activity) {
                // Any selector other than 0 refreshes the adapter; the value must be a list of
                // checklists or the unchecked cast throws.
                adapterLazy.value.submitList(value as List<ChecklistWrapper>)
            }
        }
    }
}
