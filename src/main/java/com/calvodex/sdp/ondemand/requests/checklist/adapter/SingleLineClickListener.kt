/*
 * Serves two click roles for a single-line input checklist item. Built with the binding first, it
 * either reports the focused field or submits the trimmed text. Built with the holder first, it
 * toggles an "updated by" tooltip kept on the holder between clicks. Both constructors feed one
 * private constructor that fixes the mode.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.content.Context
import android.view.View
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistInputFieldBinding
import com.calvodex.sdp.ondemand.requests.checklist.view.TooltipView
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

class SingleLineClickListener private constructor(
    private val binding: LayoutRequestChecklistInputFieldBinding,
    private val holder: RequestChecklistChildAdapter.SingleLineViewHolder,
    private val item: RequestChecklistDetailsResponse.Checklist.ChecklistItems,
    private val mode: Int
) :
    View.OnClickListener {

    // Focuses the field or submits its value
    constructor(
        binding: LayoutRequestChecklistInputFieldBinding,
        holder: RequestChecklistChildAdapter.SingleLineViewHolder,
        item: RequestChecklistDetailsResponse.Checklist.ChecklistItems
    ) : this(binding, holder, item, 0)

    // Toggles the "updated by" tooltip
    constructor(
        holder: RequestChecklistChildAdapter.SingleLineViewHolder,
        binding: LayoutRequestChecklistInputFieldBinding,
        item: RequestChecklistDetailsResponse.Checklist.ChecklistItems
    ) : this(binding, holder, item, 1)

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // While the edit text has focus, the click only hands the field to the callback.
                // Without focus, it submits the text with the item id, field type and checkbox
                // state.
                val isEditable =
                    binding.textInputLayout.editText!!.hasFocus()
                when (isEditable) {
                    true -> {
                        holder.callback.onItemFieldFocused(binding.textInputLayout.editText!!)
                    }
                    false -> {
                        // Trimming means "  x " is sent as "x", and whitespace-only input is sent
                        // as an empty string.
                        val text = binding.textInputLayout.editText!!.text.toString().trim()
                        holder.callback.onItemValueChanged(
                            text, item.id,
                            item.item.fieldType,
                            binding.checkBox.isChecked
                        )
                    }
                }
            }
            else -> {
                val tooltip = holder.tooltip
                // An open tooltip is dismissed and cleared. Otherwise a new one is shown, and its
                // !! calls require updatedOn.displayValue and updatedBy.name to be present.
                if (tooltip != null) {
                    tooltip.popupWindow.dismiss()
                    holder.tooltip = null
                } else {
                    val context: Context = binding.ibUpdatedBy.context
                    val tooltipView = TooltipView(
                        context,
                        item.updatedOn!!.displayValue!!,
                        item.updatedBy!!.name!!,
                        binding.ibUpdatedBy
                    )
                    tooltipView.show()
                    holder.tooltip = tooltipView
                }
            }
        }
    }
}
