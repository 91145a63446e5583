package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.text.Editable
import android.text.TextWatcher

/** Keeps the view model's subject in sync with the subject field. */
class SubjectTextWatcher(private val activity: RequestReplyForwardActivity) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // A null sequence leaves the stored subject untouched; every other change, including
        // clearing the field to empty, overwrites it on each keystroke.
        p0?.let { subject -> activity.viewModel.subject = subject.toString() }
    }

    override fun afterTextChanged(p0: Editable?) {
    }
}
