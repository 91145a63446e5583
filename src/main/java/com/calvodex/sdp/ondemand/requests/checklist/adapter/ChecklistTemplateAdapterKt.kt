/*
 * Gives ChecklistTemplateAdapter its DiffUtil rules. Rows are matched by template id, and a
 * matched row is redrawn when equals reports any difference, such as a changed isSelected.
 */
@file:JvmName("ChecklistTemplateAdapterKt")

package com.calvodex.sdp.ondemand.requests.checklist.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistResponse

val diffCallBack = object : DiffUtil.ItemCallback<RequestChecklistResponse.Checklists>() {
    override fun areItemsTheSame(oldItem: RequestChecklistResponse.Checklists, newItem: RequestChecklistResponse.Checklists): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: RequestChecklistResponse.Checklists, newItem: RequestChecklistResponse.Checklists): Boolean = oldItem == newItem
}
