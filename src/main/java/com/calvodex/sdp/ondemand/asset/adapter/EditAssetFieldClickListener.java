/*
 * Reports a tap on an edit-asset form row to the adapter's context as an added field, passing the
 * row's position and the field it was bound to; both kinds do the same.
 */
package com.calvodex.sdp.ondemand.asset.adapter;

import android.view.View;

import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail;

public final class EditAssetFieldClickListener implements View.OnClickListener {
    public final int kind;
    public final EditAssetFormAdapter adapter;
    public final EditAssetDetail field;
    public final EditAssetFormAdapter.ViewHolder holder;

    public EditAssetFieldClickListener(int kind, EditAssetFormAdapter.ViewHolder viewHolder, EditAssetFormAdapter editAssetFormAdapter, EditAssetDetail editAssetDetail) {
        this.kind = kind;
        this.adapter = editAssetFormAdapter;
        this.holder = viewHolder;
        this.field = editAssetDetail;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // The position is read at click time, so it follows moves since binding, and
            // RecyclerView gives -1 (NO_POSITION) if the holder is no longer bound. The context
            // must implement EditAssetFieldHandler or the cast throws.
            case 0:
                ((EditAssetFieldHandler) this.adapter.context).onFieldAdded(this.holder.getBindingAdapterPosition(), this.field);
                return;
            default:
                ((EditAssetFieldHandler) this.adapter.context).onFieldAdded(this.holder.getBindingAdapterPosition(), this.field);
                return;
        }
    }
}
