package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.widget.EditText

/**
 * Receives edits from checklist item rows; each change is identified by checklist id plus item id.
 */
interface IChecklistItemInteractionCallback {
    fun onItemChecked(checklistId: String, itemId: String, isChecked: Boolean)
    fun onItemFieldFocused(editText: EditText)
    fun onItemDeleted(checklistId: String, itemId: String, itemName: String)
    fun onItemAttributeChanged(
        checklistId: String,
        itemId: String,
        key: String,
        value: String
    )

    fun onItemStatusChanged(checklistId: String, itemId: String, status: Boolean)
    fun onItemValueChanged(checklistId: String, itemId: String, name: String, value: Boolean)
    fun onItemTitleChanged(checklistId: String, itemId: String, title: String)
    fun onNameEdited(editText: EditText, name: String)

}
