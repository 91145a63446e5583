package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.activity.OnBackPressedCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import app.actions.DialogClickHandler

class ExitOnBackPressedCallback(val activity: AddWorklogActivity) :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Confirmation is asked only when an owner is set or the description is non-blank; an
        // untouched form closes at once.
        if (activity.viewModel.owner != null || activity.binding.descriptionView.text.toString()
                .trim() != "" || activity.binding.descriptionView.text.toString().trim() != ""
        ) {
            val builder = MaterialAlertDialogBuilder(activity, 2132017173)
            builder.setTitle(2131951721)
            builder.setMessage(2131951737)
            builder.setPositiveButton(2131953131, DialogClickHandler(activity, 10))
            builder.setNegativeButton(2131952016, DismissDialogListener(24))
            builder.show()
        } else {
            activity.finish()
        }
    }
}
