/*
 * Stores a radio group's selection in the form. The checked button's tag string becomes the data
 * of each entity whose jsonKey matches this field, and the row's error view, the error message and
 * the error flag are cleared.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class TaskRadioCheckedListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: AddTaskFormAdapter,
    private val entity: TaskFormEntity,
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // checkedId must name a button in this group whose tag is a String. The tag, not the
        // label, is the value that gets stored.
        val tag = group.findViewById<RadioButton>(checkedId)!!.tag as String
        val holder = holder as AddTaskFormAdapter.AddTaskRadioButtonViewHolder
        holder.errorView.visibility = View.GONE
        holder.bindingAdapterPosition
        val accessor = adapter.interaction.viewModel
        accessor.formEntities.value?.forEach {
            if (it.jsonKey == entity.jsonKey) {
                it.data = tag
                it.errorMessage = null
                it.errorEnabled = false
            }
        }
    }
}
