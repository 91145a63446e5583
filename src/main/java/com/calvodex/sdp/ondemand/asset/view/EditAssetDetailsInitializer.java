/*
 * Builds lazy parts of the edit asset details activity, picked by type. Type 0 joins the
 * scanned-assets adapter ahead of the form adapter in one ConcatAdapter. Any other type opens the
 * add-product fragment and returns Unit.
 */
package com.calvodex.sdp.ondemand.asset.view;

import androidx.core.os.BundleKt;
import androidx.recyclerview.widget.ConcatAdapter;

import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditAssetDetailsInitializer implements Function0 {
    public final int type;
    public final EditAssetDetailsActivity activity;

    public EditAssetDetailsInitializer(EditAssetDetailsActivity editAssetDetailsActivity, int type) {
        this.type = type;
        this.activity = editAssetDetailsActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        EditAssetDetailsActivity editAssetDetailsActivity = this.activity;
        switch (i) {
            case 0:
                // Scanned asset rows come first and form rows after, in the order the adapters are
                // passed.
                return new ConcatAdapter(editAssetDetailsActivity.getScannedAssetsAdapter(), editAssetDetailsActivity.getFormAdapter());
            default:
                // Opens the add product screen for the currently selected product type
                AddProductFullScreenFragment addProductFullScreenFragment = new AddProductFullScreenFragment();
                SDPObjectFaFr productType = editAssetDetailsActivity.getViewModel().getSelectedProductType();
                // The selected product type goes in under "product_type_name" as an SDPObject, and
                // with none selected the bundle still holds that key with a null value.
                addProductFullScreenFragment.setArguments(BundleKt.bundleOf(TuplesKt.to("product_type_name", productType != null ? productType.toSDPObject() : null)));
                addProductFullScreenFragment.show(editAssetDetailsActivity.getSupportFragmentManager(), "add_product");
                return Unit.INSTANCE;
        }
    }
}
