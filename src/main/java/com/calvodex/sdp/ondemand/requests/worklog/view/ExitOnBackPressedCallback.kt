/*
 * Handles Back on the add-worklog screen. If an owner is set, or the description has non-blank
 * text, it asks for confirmation before discarding the changes; otherwise it finishes the activity
 * at once.
 */
package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.activity.OnBackPressedCallback
import com.calvodex.sdp.ondemand.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import app.actions.DialogClickHandler

/**
 * Passing true makes the callback enabled from the moment it is registered.
 */
class ExitOnBackPressedCallback(val activity: AddWorklogActivity) :
    OnBackPressedCallback(true) {
    /**
     * Text is trimmed, so a description of only spaces counts as empty, and the screen closes
     * without asking.
     */
    override fun handleOnBackPressed() {
        if (activity.viewModel.owner != null || activity.binding.descriptionView.text.toString()
                .trim() != "" || activity.binding.descriptionView.text.toString().trim() != ""
        ) {
            val builder = MaterialAlertDialogBuilder(activity, R.style.AppMaterialAlertDialogTheme)
            builder.setTitle(R.string.are_you_sure)
            builder.setMessage(R.string.discard_changes_message)
            builder.setPositiveButton(R.string.ok, DialogClickHandler(activity, 10))
            builder.setNegativeButton(R.string.cancel, DismissDialogListener(24))
            builder.show()
        } else {
            activity.finish()
        }
    }
}
