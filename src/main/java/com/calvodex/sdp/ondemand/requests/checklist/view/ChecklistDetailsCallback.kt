/*
 * Routes values sent to RequestChecklistDetailsActivity by selector: scroll to a position, redraw
 * one item, show a short message, or let a MessageReporter report itself. Each branch casts the
 * value, so a value of the wrong type throws.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.widget.Toast
import com.calvodex.sdp.ondemand.utils.MessageReporter

/**
 * Callback shared by several observers of [RequestChecklistDetailsActivity]; [selector] picks the action.
 */
class ChecklistDetailsCallback(
    private val activity: RequestChecklistDetailsActivity,
    private val selector: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (selector) {
            0 -> with(activity) {
                binding.rvChecklistItems.scrollToPosition(value as Int)
            }

            1 -> with(activity) {
                val position = value as Int
                // Posted to the RecyclerView's queue so the change is notified after any layout in
                // progress, not during it.
                binding.rvChecklistItems.post { checklistItemsAdapter.notifyItemChanged(position) }
            }

            2 -> with(activity) {
                showMessage(value as String, Toast.LENGTH_SHORT)
            }

            else -> with(activity) {
                (value as MessageReporter).report(activity)
            }
        }
    }
}
