/*
 * Shares one dialog button listener between two uses, and the type decides what target must be.
 * Type 0 expects a ScanResultActivity and posts false to its scan result live data. Any other type
 * expects a JsResult, cancels the pending JavaScript dialog and dismisses it.
 */
package com.calvodex.sdp.ondemand.asset.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogButtonClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The cast of target has to match the type given at construction, or the click throws a
        // ClassCastException.
        switch (this.type) {
            case 0:
                {
                    ((ScanResultActivity) this.target).getScanViewModel().getResultLiveData().setValue(Boolean.FALSE);
                    break;
                }
            default:
                {
                    ((JsResult) this.target).cancel();
                    dialogInterface.dismiss();
                    break;
                }
        }
    }
}
