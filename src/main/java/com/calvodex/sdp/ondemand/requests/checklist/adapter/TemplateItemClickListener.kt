/*
 * Routes clicks on a checklist template row to the holder's interaction. Mode 0 reports the
 * checkbox's new checked state with the checklist id, and any other mode opens the checklist.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.view.View
import android.widget.CheckBox
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse

class TemplateItemClickListener(
    private val holder: ChecklistTemplateAdapter.TemplateViewHolder,
    private val checklist: RequestChecklistResponse.Checklists,
    private val mode: Int
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // mode 0: the checkbox was toggled, otherwise the item itself was clicked
        when (mode) {
            0 -> {
                // The clicked view must be a CheckBox, otherwise the cast throws.
                holder.interaction.onTemplateSelectionChanged(checklist.id, (view as CheckBox).isChecked)
            }
            else -> {
                holder.interaction.onChecklistClicked(checklist)
            }
        }
    }
}
