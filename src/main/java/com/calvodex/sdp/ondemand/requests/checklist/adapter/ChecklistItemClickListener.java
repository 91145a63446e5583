/*
 * Click listener for a checklist row's radio-button holder: it keeps the holder and that row's
 * checklist items, and on a click asks the holder to show its popup menu for those items.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter;

import android.view.View;

import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse;

public final class ChecklistItemClickListener implements View.OnClickListener {
    // Selects which of the shared click actions this listener runs.
    public final int type;
    public final RequestChecklistChildAdapter.RadioButtonViewHolder holder;
    public final RequestChecklistDetailsResponse.Checklist.ChecklistItems checklistItems;

    /**
     * The references are stored as given and dereferenced later in onClick without a null check,
     * so the holder must not be null by the time a click arrives.
     */
    public ChecklistItemClickListener(RequestChecklistChildAdapter.RadioButtonViewHolder radioButtonViewHolder, RequestChecklistDetailsResponse.Checklist.ChecklistItems checklistItems, int type) {
        this.type = type;
        this.holder = radioButtonViewHolder;
        this.checklistItems = checklistItems;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        RequestChecklistDetailsResponse.Checklist.ChecklistItems checklistItems = this.checklistItems;
        RequestChecklistChildAdapter.RadioButtonViewHolder radioButtonViewHolder = this.holder;
        // Case 0 and every other type value both call showPopupMenu with the same items, so the
        // type passed in does not change the outcome.
        switch (type) {
            case 0:
                radioButtonViewHolder.showPopupMenu(checklistItems);
                return;
            default:
                radioButtonViewHolder.showPopupMenu(checklistItems);
                return;
        }
    }
}
