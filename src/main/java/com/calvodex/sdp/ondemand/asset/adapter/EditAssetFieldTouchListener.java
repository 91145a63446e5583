/*
 * Turns a finger lift on an edit-asset form field into a callback on the adapter's context, which
 * must implement EditAssetFieldHandler. Kind 0 reports the field updated, kind 1 reports it reset,
 * and any other kind reports its value changed, each with the holder's current position.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail;

public final class EditAssetFieldTouchListener implements View.OnTouchListener {
    public final int kind;
    public final EditAssetFormAdapter adapter;
    public final EditAssetDetail field;
    public final EditAssetFormAdapter.ViewHolder holder;

    public EditAssetFieldTouchListener(int kind, EditAssetFormAdapter.ViewHolder viewHolder, EditAssetFormAdapter editAssetFormAdapter, EditAssetDetail editAssetDetail) {
        this.kind = kind;
        this.adapter = editAssetFormAdapter;
        this.holder = viewHolder;
        this.field = editAssetDetail;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                // Action 1 is MotionEvent.ACTION_UP; down and move return false so the view still
                // handles them, and only the lift fires the callback.
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                // Focus is taken before the callback, and true is returned so the view's own up
                // handling is skipped.
                view.requestFocus();
                ((EditAssetFieldHandler) this.adapter.context).onFieldUpdated(this.holder.getBindingAdapterPosition(), this.field);
                return true;
            case 1:
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                view.requestFocus();
                ((EditAssetFieldHandler) this.adapter.context).onFieldReset(this.holder.getBindingAdapterPosition(), this.field);
                return true;
            default:
                if (motionEvent.getAction() != 1) {
                    return false;
                }
                view.requestFocus();
                ((EditAssetFieldHandler) this.adapter.context).onFieldValueChanged(this.holder.getBindingAdapterPosition(), this.field);
                return true;
        }
    }
}
