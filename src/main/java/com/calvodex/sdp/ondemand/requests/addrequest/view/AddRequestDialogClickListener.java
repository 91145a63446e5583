/*
 * Handles the buttons of a dialog on the add-request screen. Indicator 0 dismisses the dialog and
 * moves on to either the raise-request screen or the template chooser, forwarding the current
 * intent's extras. Any other value dismisses the dialog and closes the add-request screen.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity;
import com.calvodex.sdp.ondemand.requests.templates.view.RaiseRequestActivity;

public final class AddRequestDialogClickListener implements DialogInterface.OnClickListener {
    public final int indicator;
    public final AddRequestActivity activity;

    public AddRequestDialogClickListener(AddRequestActivity activity, int indicator) {
        this.indicator = indicator;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (indicator) {
            case 0:
                {
                    dialog.dismiss();
                    Intent nextActivityIntent;
                    // The view model's shouldRaiseRequest flag picks the destination: true opens
                    // RaiseRequestActivity and false opens ChooseTemplateActivity.
                    if (this.activity.getAddRequestViewModel().shouldRaiseRequest) {
                        nextActivityIntent = new Intent(this.activity, RaiseRequestActivity.class);
                    } else {
                        nextActivityIntent = new Intent(this.activity, ChooseTemplateActivity.class);
                    }
                    // Subject and description are removed from the activity's own intent before
                    // its extras are copied, so neither is forwarded, and both stay removed from
                    // that intent afterwards.
                    this.activity.getIntent().removeExtra("subject");
                    this.activity.getIntent().removeExtra("description");
                    nextActivityIntent.putExtras(this.activity.getIntent());
                    // These two extras are put after putExtras, so they override any same-named
                    // extras copied from the current intent.
                    nextActivityIntent.putExtra("msp_customer_id", this.activity.getAddRequestViewModel().getMspCustomerId());
                    nextActivityIntent.putExtra("is_from_add_request_activity", true);
                    // The next screen's result comes back to this activity's onActivityResult
                    // under request code 8224.
                    this.activity.startActivityForResult(nextActivityIntent, 8224);
                    return;
                }
            default:
                dialog.dismiss();
                this.activity.finish();
                return;
        }
    }
}
