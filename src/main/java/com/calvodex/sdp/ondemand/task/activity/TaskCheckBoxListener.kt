/*
 * Keeps a multi-select field in step with one of its checkboxes. Each checkbox carries one UDF
 * option. Checking or unchecking it adds or removes that option's display value in the list stored
 * on each entity that shares the field's jsonKey. The entity's error is cleared either way, and
 * the row's error view is hidden only on check.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class TaskCheckBoxListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: AddTaskFormAdapter,
    private val entity: TaskFormEntity,
    private val udfData: RequestListResponse.Request.UdfData
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            (holder as AddTaskFormAdapter.AddTaskCheckBoxViewHolder).errorView.visibility = View.GONE
        }
        val jsonKey = entity.jsonKey
        // displayValue must be non-null, or this line throws.
        val value = udfData.displayValue!!
        val accessor = adapter.interaction.viewModel
        accessor.formEntities.value?.forEach {
            if (it.jsonKey == jsonKey) {
                // Missing data, or data that is not an ArrayList, starts a fresh list. An existing
                // ArrayList is changed in place.
                val data = (it.data as? ArrayList<Any?>) ?: arrayListOf()
                if (isChecked) {
                    data += value
                } else {
                    // Removal drops only the first equal element. For example, unchecking B turns
                    // [A, B] into [A], and unchecking A then leaves an empty list, which is stored
                    // as null.
                    data -= value
                }
                it.errorEnabled = false
                it.errorMessage = null
                it.data = if (data.isEmpty()) null else data
            }
        }
    }
}
