/*
 * Handles the keyboard Done action for two kinds of text field, chosen by clickType: 0 treats the
 * typed text as a CC email entry, and any other value treats it as a checklist item name. The
 * three constructor fields are typed Any and are cast inside each branch. The caller must pass the
 * objects that match the chosen clickType, or the casts throw ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.util.Patterns
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistInputFieldBinding
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

/**
 * For clickType 0, target is the AddRequestActivity, holder is the TextInputLayout and item is the
 * ChipGroup. Otherwise target is a SingleLineViewHolder, holder is the input field binding and
 * item is the checklist item.
 */
class InputEditorActionListener(
    val target: Any,
    val holder: Any,
    val item: Any,
    val clickType: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (clickType) {
            0 -> {
                // Only Done is handled here; any other action reaches the final return false, so
                // the action is not consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val input = v.text.toString()
                    val addRequestActivity = target as AddRequestActivity
                    return if (Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
                        val chipGroup = item as ChipGroup
                        val ccInputLayout = holder as TextInputLayout
                        addRequestActivity.addEmailChip(chipGroup, ccInputLayout, input)
                        true
                    } else {
                        val ccInputLayout = holder as TextInputLayout
                        ccInputLayout.isErrorEnabled = true
                        ccInputLayout.error = addRequestActivity.getString(R.string.invalid_cc)
                        true
                    }
                }
            }

            else -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val singleLineViewHolder =
                        target as RequestChecklistChildAdapter.SingleLineViewHolder
                    val editText =
                        (holder as LayoutRequestChecklistInputFieldBinding).textInputLayout.editText!!
                    // Passes the EditText itself, not its text, together with the checklist item's
                    // id.
                    singleLineViewHolder.callback.onNameEdited(
                        editText,
                        (item as RequestChecklistDetailsResponse.Checklist.ChecklistItems).id
                    )
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }
}
