/*
 * Runs as an Rx Action in which type 0 and type 1 each read a REQUEST_CODE_NONE constant into a
 * local, from the edit-asset and add-request activities. Any other type returns at once, and no
 * branch changes any state.
 */
package com.calvodex.sdp.ondemand.asset.view;

import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity;

import io.reactivex.functions.Action;

public final class ActivityResultNoopAction implements Action {
    public final int type;

    public ActivityResultNoopAction(int type) {
        this.type = type;
    }

    private final void doNothing() {
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    int requestCode = EditAssetDetailsActivity.REQUEST_CODE_NONE;
                    return;
                }
            case 1:
                {
                    int requestCode = AddRequestActivity.REQUEST_CODE_NONE;
                    return;
                }
            default:
                return;
        }
    }
}
