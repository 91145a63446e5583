/*
 * Removes one notification email chip. On click it deletes the chip's address from the view
 * model's email list, takes the chip out of its ChipGroup and reports email_ids_to_notify as
 * changed. Both indicator branches run the same three steps.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipRemoveListener implements View.OnClickListener {
    public final int indicator;
    public final AddRequestActivity activity;
    public final String email;
    public final ChipGroup chipGroup;
    public final Chip chip;

    public ChipRemoveListener(AddRequestActivity addRequestActivity, String email, ChipGroup chipGroup, Chip chip, int indicator) {
        this.indicator = indicator;
        this.activity = addRequestActivity;
        this.email = email;
        this.chipGroup = chipGroup;
        this.chip = chip;
    }

    @Override
    public final void onClick(View view) {
        AddRequestActivity addRequestActivity = this.activity;
        ViewGroup group = this.chipGroup;
        switch (indicator) {
            case 0:
                // The address is matched by the email string captured when the listener was built,
                // not read from the chip's current text.
                addRequestActivity.getAddRequestViewModel().getEmailIds().remove(this.email);
                group.removeView(this.chip);
                // The change is reported only after both the list and the chip group are updated,
                // so the handler sees the address already gone.
                addRequestActivity.getFieldChangeHandler().onFieldChanged("email_ids_to_notify");
                return;
            default:
                addRequestActivity.getAddRequestViewModel().getEmailIds().remove(this.email);
                group.removeView(this.chip);
                addRequestActivity.getFieldChangeHandler().onFieldChanged("email_ids_to_notify");
                return;
        }
    }
}
