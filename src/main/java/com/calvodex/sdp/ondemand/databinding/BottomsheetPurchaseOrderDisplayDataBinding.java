package com.calvodex.sdp.ondemand.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Two text views for the data shown in the purchase order sheet; the LinearLayout root is not
 * stored.
 */
public final class BottomsheetPurchaseOrderDisplayDataBinding implements ViewBinding {
    public final MaterialTextView firstTextView;
    public final MaterialTextView secondTextView;

    public BottomsheetPurchaseOrderDisplayDataBinding(LinearLayout linearLayout, MaterialTextView materialTextView, MaterialTextView materialTextView2) {
        this.firstTextView = materialTextView;
        this.secondTextView = materialTextView2;
    }
}
