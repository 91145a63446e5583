/*
 * Turns typed text into email chips. When an entry ends with a comma or space, the text before it
 * is checked against Android's email pattern. A match is handed to the activity as a chip;
 * otherwise an error is shown.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R

class EmailTextWatcher(
    private val inputLayout: TextInputLayout,
    private val activity: AddRequestActivity,
    private val chipGroup: ChipGroup
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // Any earlier error is cleared on every edit, so the invalid-email message lasts only
        // until the next keystroke.
        inputLayout.error = null
        inputLayout.isErrorEnabled = false
        // A trailing comma or space completes the typed address
        if (editable?.length != 0 && (editable?.last() == ',' || editable?.last() == ' ')) {
            val email =
                editable.subSequence(0, editable.length - 1).toString()

            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) activity.addEmailChip(
                chipGroup,
                inputLayout,
                email
            )
            else {
                inputLayout.isErrorEnabled = true
                inputLayout.error = activity.getString(R.string.add_request_msg_invalid_email)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

}
