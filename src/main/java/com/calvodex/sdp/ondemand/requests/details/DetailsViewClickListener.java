/*
 * Click listener whose action depends on type: 0 dismisses a MoveRequestDialogFragment target, and
 * any other value triggers a long click on the detailsContent view of a LayoutDetailsBinding
 * target.
 */
package com.calvodex.sdp.ondemand.requests.details;

import android.view.View;

import com.calvodex.sdp.ondemand.databinding.LayoutDetailsBinding;

public final class DetailsViewClickListener implements View.OnClickListener {
    // Selects which type the target is and which click action runs.
    public final int type;
    public final Object target;

    public DetailsViewClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                MoveRequestDialogFragment moveRequestDialogFragment = (MoveRequestDialogFragment) obj;
                moveRequestDialogFragment.dismiss();
                return;
            // performLongClick runs detailsContent's own long-click handling, so a plain click on
            // this view reuses whatever that handler does.
            default:
                ((LayoutDetailsBinding) obj).detailsContent.performLongClick();
                return;
        }
    }
}
