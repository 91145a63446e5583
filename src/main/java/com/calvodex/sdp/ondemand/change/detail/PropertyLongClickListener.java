/*
 * Consumes long presses on change detail property views: whatever kind code it holds, onLongClick
 * returns true, so the press is marked as handled.
 */
package com.calvodex.sdp.ondemand.change.detail;

import android.view.View;

import com.calvodex.sdp.ondemand.utils.ApprovalPropertiesChildAdapter;
import com.fensaza.views.richtext.RTEWebView;

public final class PropertyLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public PropertyLongClickListener(ChangeDetailsAdapter.PropertiesChildViewHolderWebView propertiesChildViewHolderWebView, String str) {
        // This constructor ignores its view holder and text arguments and always sets the kind to
        // 0.
        this.kind = 0;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                int viewType = ApprovalPropertiesChildAdapter.RICH_TEXT;
                return true;
            default:
                int mode = RTEWebView.DEFAULT_FLAGS;
                return true;
        }
    }

    public PropertyLongClickListener(int i) {
        this.kind = i;
    }
}
