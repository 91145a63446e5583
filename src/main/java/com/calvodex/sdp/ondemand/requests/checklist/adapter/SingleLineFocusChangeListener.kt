/*
 * Saves a single-line item's edited text when the field loses focus, sending the trimmed text,
 * item id and field type to the holder's callback as a title change.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.view.View
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistInputFieldBinding
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

class SingleLineFocusChangeListener(
    private val holder: RequestChecklistChildAdapter.SingleLineViewHolder,
    private val binding: LayoutRequestChecklistInputFieldBinding,
    private val item: RequestChecklistDetailsResponse.Checklist.ChecklistItems
) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (hasFocus) {
            true -> {
                //ignore focus gained event
            }
            // Only focus loss acts, so the text is sent once editing ends rather than on each
            // keystroke; gaining focus does nothing.
            false -> {
                val text = binding.textInputLayout.editText!!.text.toString().trim()
                holder.callback.onItemTitleChanged(
                    text, item.id,
                    item.item.fieldType
                )
            }
        }
    }
}
