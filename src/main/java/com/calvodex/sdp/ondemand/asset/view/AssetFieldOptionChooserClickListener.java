/*
 * Handles the confirm and cancel buttons of the field option chooser, picked by type. Type 0
 * reports the selection through the onOptionsSelected callback and then dismisses. Any other type
 * dismisses first and then runs onDismiss, so each path fires only its own callback.
 */
package com.calvodex.sdp.ondemand.asset.view;

import android.view.View;

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class AssetFieldOptionChooserClickListener implements View.OnClickListener {
    public final int type;
    public final AssetFieldOptionChooserFragment fragment;

    public AssetFieldOptionChooserClickListener(AssetFieldOptionChooserFragment assetFieldOptionChooserFragment, int type) {
        this.type = type;
        this.fragment = assetFieldOptionChooserFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        AssetFieldOptionChooserFragment assetFieldOptionChooserFragment = this.fragment;
        switch (i) {
            case 0:
                // Passes the names of the selected items back, then closes the chooser
                EditAssetCallbacks editAssetCallbacks = assetFieldOptionChooserFragment.onOptionsSelected;
                // With no callback set, the selection is not reported, but the chooser still
                // closes.
                if (editAssetCallbacks != null) {
                    ArrayList selectedItems = assetFieldOptionChooserFragment.selectedItems;
                    // The list is sized to the selection up front and keeps selection order, with
                    // one string per item. Items named "A", null and "C" give ["A", "", "C"],
                    // because a null name becomes an empty string.
                    ArrayList arrayList = new ArrayList<>(selectedItems.size());
                    for (SDPObjectFaFr item : (ArrayList<SDPObjectFaFr>) selectedItems) {
                        String name = item.getName();
                        if (name == null) {
                            name = "";
                        }
                        arrayList.add(name);
                    }
                    editAssetCallbacks.invoke(arrayList);
                }
                assetFieldOptionChooserFragment.dismiss();
                return;
            default:
                // onDismiss runs only on this path and only after the dialog has been told to
                // dismiss.
                assetFieldOptionChooserFragment.dismiss();
                Function0 onDismiss = assetFieldOptionChooserFragment.onDismiss;
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
                return;
        }
    }
}
