package com.calvodex.sdp.ondemand.requests.worklog.view

import androidx.activity.OnBackPressedCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.activities.DismissDialogListener
import listeners.ExitConfirmListener

class ExitOnBackPressedCallback(val activity: AddWorklogActivity) :
    OnBackPressedCallback(true) {
    override fun b() {
        // Confirmation is asked only when an owner is set or the description is non-blank; an
        // untouched form closes at once.
        if (activity.viewModel.owner != null || activity.binding.etDescription.text.toString()
                .trim() != "" || activity.binding.etDescription.text.toString().trim() != ""
        ) {
            val builder = MaterialAlertDialogBuilder(activity, 2132017173)
            builder.i(2131951721)
            builder.d(2131951737)
            builder.g(2131953131, ExitConfirmListener(activity, 10))
            builder.e(2131952016, DismissDialogListener(24))
            builder.c()
        } else {
            activity.finish()
        }
    }
}
