/*
 * Callbacks from checklist item rows to their owner, covering checks, deletions, focus on text
 * fields, and edits to values, titles, attributes and names. Items are identified by string ids,
 * and fieldType says which field changed.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.widget.EditText

interface IChecklistItemInteractionCallback {
    fun onItemChecked(checklistId: String, checklistItemId: String, isChecked: Boolean)
    fun onItemFieldFocused(editText: EditText)
    fun onItemDeleted(value: String, checklistId: String, checklistItemId: String)
    fun onItemAttributeChanged(
        newValue: String?,
        checklistId: String,
        checklistItemId: String,
        fieldType: String
    )

    fun onItemStatusChanged(checklistItemId: String, fieldType: String, newValue: Boolean)
    fun onItemValueChanged(newValue: String?, checklistItemId: String, fieldType: String, isSelection: Boolean)
    fun onItemTitleChanged(newValue: String?, itemId: String, fieldType: String)
    fun onNameEdited(editText: EditText, id: String)

}
