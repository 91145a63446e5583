/*
 * Callback a list uses to report a tap on a wrapped checklist.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper

interface IChecklistInteractionCallback {
    fun onChecklistClicked(checklistWrapper: ChecklistWrapper)
}
