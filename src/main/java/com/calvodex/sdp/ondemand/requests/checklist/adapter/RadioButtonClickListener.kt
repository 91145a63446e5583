/*
 * Serves two click roles for a radio-button checklist item. Built with the binding first, it
 * submits the checked option to the holder's callback. Built with the holder first, it toggles an
 * "updated by" tooltip whose popup is kept on the holder between clicks.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.content.Context
import android.view.View
import android.widget.RadioButton
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistRadioButtonBinding
import com.calvodex.sdp.ondemand.requests.checklist.view.TooltipView
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse

class RadioButtonClickListener private constructor(
    private val binding: LayoutRequestChecklistRadioButtonBinding,
    private val holder: RequestChecklistChildAdapter.RadioButtonViewHolder,
    private val item: RequestChecklistDetailsResponse.Checklist.ChecklistItems,
    private val mode: Int
) :
    View.OnClickListener {

    // Submits the selected option
    constructor(
        binding: LayoutRequestChecklistRadioButtonBinding,
        holder: RequestChecklistChildAdapter.RadioButtonViewHolder,
        item: RequestChecklistDetailsResponse.Checklist.ChecklistItems
    ) : this(binding, holder, item, 0)

    // Toggles the "updated by" tooltip
    constructor(
        holder: RequestChecklistChildAdapter.RadioButtonViewHolder,
        binding: LayoutRequestChecklistRadioButtonBinding,
        item: RequestChecklistDetailsResponse.Checklist.ChecklistItems
    ) : this(binding, holder, item, 1)

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // When no button is checked the id is -1 (View.NO_ID), findViewById then returns
                // null, and a null value is sent with the item id, field type and checkbox state.
                val radioButtonId = binding.optionsGroup.checkedRadioButtonId
                val radioButton = binding.optionsGroup.findViewById<RadioButton>(radioButtonId)
                holder.callback.onItemValueChanged(
                    radioButton?.tag as String?, item.id, item.item.fieldType,
                    binding.checkBox.isChecked
                )
            }
            else -> {
                val tooltip = holder.tooltip
                // A tooltip already on the holder means an earlier click opened it, so this click
                // closes it and clears the reference.
                if (tooltip != null) {
                    tooltip.popupWindow.dismiss()
                    holder.tooltip = null
                } else {
                    val context: Context = binding.ibUpdatedBy.context
                    // The !! calls require updatedOn.displayValue and updatedBy.name to be
                    // present, otherwise a NullPointerException is thrown.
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
