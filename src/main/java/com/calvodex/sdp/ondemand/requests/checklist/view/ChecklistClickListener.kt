/*
 * Handles clicks on the checklist screen by branching on the selector given at construction.
 * Selector 0 goes back through the back-press dispatcher. Selector 1 opens
 * AssociateChecklistActivity for the current request through the activity's launcher. Any other
 * value asks for confirmation before removing a checklist.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.content.Intent
import android.view.View

import app.actions.DialogClickHandler

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.DismissDialogListener

/**
 * Click listener shared by several views of [RequestChecklistActivity]; [selector] picks the action.
 */
class ChecklistClickListener(
    private val activity: RequestChecklistActivity,
    private val selector: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (selector) {
            // Selector 0 only goes back.
            0 -> with(activity) {
                onBackPressedDispatcher.onBackPressed()
            }

            1 -> with(activity) {
                // The request's display id, its id and isChecklistFetched are read from the view
                // model when the click happens. Any result comes back to the callback that
                // activityLauncher was registered with, not to this listener.
                val intent = Intent(activity, AssociateChecklistActivity::class.java)
                intent.putExtra("request_display_id", viewModel.requestDisplayId)
                intent.putExtra("request_id", viewModel.requestId)
                intent.putExtra("request_type", viewModel.isChecklistFetched)
                activityLauncher.launch(intent)
            }

            else -> with(activity) {
                val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                builder.setTitle(R.string.delete_checklist_header)
                // Not cancelable, so back presses and taps outside do not close the dialog; only
                // its two buttons do.
                builder.setCancelable(false)
                // The confirmed action is left to DialogClickHandler with selector 6; this
                // listener only builds the dialog.
                builder.setPositiveButton(
                    getString(R.string.remove_from_request),
                    DialogClickHandler(activity, 6)
                )
                builder.setNegativeButton(
                    getString(R.string.no),
                    DismissDialogListener(13)
                )
                builder.show()
            }
        }
    }
}
