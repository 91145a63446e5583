/*
 * Receives ChecklistTemplateAdapter's row events: a tap on the whole template, or a checkbox
 * change reported by template id.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse

interface IChecklistTemplateInteraction {
    fun onChecklistClicked(template: RequestChecklistResponse.Checklists)
    fun onTemplateSelectionChanged(templateId: String, isSelected: Boolean)
}
