/*
 * Routes a view click to one of two static handlers on AddNotesBottomSheetFragment, picked by the
 * actionId given at construction.
 */
package com.calvodex.sdp.ondemand.requests.notes;

import android.view.View;

public final class AddNotesClickListener implements View.OnClickListener {
    public final int actionId;
    public final AddNotesBottomSheetFragment fragment;

    public AddNotesClickListener(AddNotesBottomSheetFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        AddNotesBottomSheetFragment addNotesBottomSheetFragment = this.fragment;
        // Only 0 closes. Every other value, not just 1, runs the save handler, so an unexpected id
        // saves instead of closing.
        switch (i) {
            case 0:
                AddNotesBottomSheetFragment.onCloseClick(addNotesBottomSheetFragment, view);
                break;
            default:
                AddNotesBottomSheetFragment.onSaveClick(addNotesBottomSheetFragment, view);
                break;
        }
    }
}
