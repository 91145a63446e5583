package com.calvodex.sdp.ondemand.task.activity;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.task.model.TaskFormEntity;

/**
 * Applies checkbox state changes to [AddTaskFormAdapter.interaction] for decision fields.
 *
 * Required arguments (in this order):
 * - RecyclerView.ViewHolder holder  — the decision box view holder
 * - AddTaskFormAdapter adapter      — called with "true" or "false" on toggle
 * - TaskFormEntity entity           — identifies which field
 */
public final class TaskFormDecisionCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Only the JSON key of this entity is passed on. Its other fields are not read here.
     */
    public final AddTaskFormAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final TaskFormEntity entity;

    public TaskFormDecisionCheckListener(RecyclerView.ViewHolder holder,
            AddTaskFormAdapter adapter, TaskFormEntity entity) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked state is sent as the strings "true" or "false", not as a boolean.
        String result = isChecked ? "true" : "false";
        ((AddTaskFormAdapter.AddTaskDecisionBoxViewHolder) holder).getCheckBox();
        // The holder is cast to the decision box type before this call. A holder of another type
        // throws ClassCastException before the value is forwarded.
        adapter.interaction.updateFieldData(entity.getJsonKey(), result);
    }
}
