/*
 * One click listener class serves two buttons of the add-product fragment, picked by type: type 0
 * closes the fragment and any other type submits the product.
 */
package com.calvodex.sdp.ondemand.asset.view;

import android.view.View;

public final class AddProductFullScreenClickListener implements View.OnClickListener {
    public final int type;
    public final AddProductFullScreenFragment fragment;

    public AddProductFullScreenClickListener(AddProductFullScreenFragment addProductFullScreenFragment, int type) {
        this.type = type;
        this.fragment = addProductFullScreenFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        AddProductFullScreenFragment addProductFullScreenFragment = this.fragment;
        switch (i) {
            case 0:
                addProductFullScreenFragment.dismiss();
                return;
            // Only 0 dismisses, so type 1 and type 2 both reach submitProduct.
            default:
                addProductFullScreenFragment.submitProduct();
                return;
        }
    }
}
