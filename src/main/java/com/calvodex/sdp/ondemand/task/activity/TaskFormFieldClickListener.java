/*
 * Forwards a tap on a task form field to the adapter's interaction as a picklist request for that
 * field, passing the entity's JSON key and display value. The action code only selects a switch
 * branch, and both branches send the same pair.
 */
package com.calvodex.sdp.ondemand.task.activity;

import android.view.View;

import com.calvodex.sdp.ondemand.task.model.TaskFormEntity;

/**
 * Passes a field card click to [AddTaskFormAdapter.interaction] with the field's
 * JSON key and display value.
 */
public final class TaskFormFieldClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 falls to the default branch.
     */
    public final int action;
    public final AddTaskFormAdapter adapter;
    public final TaskFormEntity entity;

    public TaskFormFieldClickListener(AddTaskFormAdapter adapter, TaskFormEntity entity, int action) {
        this.action = action;
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        // Both variants forward the same values
        switch (action) {
            case 0:
                {
                    // Values come from the entity when the tap happens, not when the listener is
                    // created.
                    String jsonKey = entity.getJsonKey();
                    entity.getHref();
                    String displayValue = entity.getDisplayValue();
                    adapter.interaction.showFieldPicklist(jsonKey, displayValue);
                    return;
                }
            default:
                {
                    String jsonKey = entity.getJsonKey();
                    entity.getHref();
                    String displayValue = entity.getDisplayValue();
                    adapter.interaction.showFieldPicklist(jsonKey, displayValue);
                    return;
                }
        }
    }
}
