/*
 * Reacts to the owner-group switch in the add-task form. It sets the switch's label to the on or
 * off string and stores the new checked state as the data of every OWNER_GROUP_SWITCH entity in
 * the view model's form list. The holder is cast without a check, so it must be a
 * GroupOwnerSectionViewHolder.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class OwnerGroupSwitchListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: AddTaskFormAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val holder = holder as AddTaskFormAdapter.GroupOwnerSectionViewHolder
        val ownerGroupSwitchText = holder.itemView.context.getString(
            if (!isChecked) R.string.owner_group_switch_off
            else R.string.owner_group_switch_on
        )
        holder.switchOwnerGroup.text = ownerGroupSwitchText
        holder.bindingAdapterPosition
        val item = adapter.currentList[position] as TaskFormEntity
        val accessor = adapter.interaction.viewModel
        // Entities are matched by field type rather than by position, so every owner-group switch
        // entity takes the same value.
        accessor.formEntities.value?.forEach {
            if (it.fieldType == TaskFormEntity.FieldType.OWNER_GROUP_SWITCH) {
                it.data = isChecked
            }
        }
    }
}
