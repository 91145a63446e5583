/*
 * When the popup is dismissed, clears the binding field of the tooltip view it was created for, so
 * the dismissed view no longer holds its binding. Type 0 expects a TooltipView target, and any
 * other type expects a RequestShareToolTipView.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view;

import android.widget.PopupWindow;

import com.calvodex.sdp.ondemand.requests.details.share.view.RequestShareToolTipView;

public final class TooltipDismissListener implements PopupWindow.OnDismissListener {
    // Selects which tooltip type the target is.
    public final int type;
    public final Object target;

    public TooltipDismissListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onDismiss() {
        switch (this.type) {
            case 0:
                // If the target does not match the type chosen at construction, this cast throws
                // ClassCastException.
                TooltipView tooltipView = (TooltipView) this.target;
                tooltipView.binding = null;
                return;
            default:
                RequestShareToolTipView requestShareToolTipView = (RequestShareToolTipView) this.target;
                requestShareToolTipView.binding = null;
                return;
        }
    }
}
