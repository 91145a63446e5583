package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData

/**
 * Mirrors the typed text of one field into addRequestDataMap under fieldKey and reports user edits
 * through fieldChangeSubject.
 */
class FieldTextWatcher(
    private val activity: AddRequestActivity,
    private val fieldKey: String,
    private val inputLayout: TextInputLayout
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // An empty field removes its entry instead of storing an empty value. Whitespace-only text
        // is stored trimmed, as an empty string.
        if (s.toString().isEmpty()) activity.viewModel.addRequestDataMap.remove(fieldKey)
        else activity.viewModel.addRequestDataMap[fieldKey] =
            AddRequestData(string = s.toString().trim())
        inputLayout.isErrorEnabled = false
        // A tag of false marks a programmatic change that should not be reported
        if (inputLayout.editText!!.tag != false)
            activity.fieldChangeSubject.onNext(fieldKey)
        // Resets the marker after each change, so only the change right after a tag of false goes
        // unreported.
        inputLayout.editText!!.tag = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

}
