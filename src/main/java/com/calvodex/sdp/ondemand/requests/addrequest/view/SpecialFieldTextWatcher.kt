/*
 * Mirrors one field's text into addRequestDataMap and reports the field key through the activity's
 * fieldChangeSubject. An editText tag of false skips that one report, and the tag is set back to
 * true after every change.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData

class SpecialFieldTextWatcher(
    private val activity: AddRequestActivity,
    private val fieldKey: String,
    private val inputLayout: TextInputLayout
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Only truly empty text removes the key, e.g. "  " is stored as an empty string after
        // trimming.
        if (s.toString().isEmpty()) activity.viewModel.addRequestDataMap.remove(fieldKey)
        else activity.viewModel.addRequestDataMap[fieldKey] =
            AddRequestData(string = s.toString().trim())
        inputLayout.isErrorEnabled = false
        if (inputLayout.editText!!.tag != false)
            activity.fieldChangeSubject.onNext(fieldKey)
        inputLayout.editText!!.tag = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
